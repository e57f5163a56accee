/*
 * Home screen: it loads the "Sign" node of the Firebase Realtime Database once, turns it into a
 * map from each category key to the list of its child keys, and shows that map as a vertical list
 * of categories, each holding a nested list of sign types. Tapping a type opens SignActivity with
 * a "category/type" path. The bottom app bar opens a share sheet from its navigation icon and
 * offers logout through a confirm dialog that signs out with AccountDeleter and moves to
 * SigninActivity. A ThemeManager listener recreates the activity on theme change and is removed in
 * onDestroy.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView toolbarText;
    BottomAppBar bottomAppBar;
    ContentLoadingProgressBar progressBar;
    NestedScrollView nestedScrollView;
    /**
     * Kept as a field so onDestroy can unregister the listener that onCreate registers on it.
     */
    ThemeManager helper;

    //use to show snackbar
    public void showSnackbar(String message){
        Snackbar.make(findViewById(R.id.mainCoordinateLayout),message,Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        helper=new ThemeManager(this);
        helper.applyTheme();
        helper.applyNavigationBarColor();
        // Any theme change, whatever the action code, recreates the activity so onCreate runs
        // again under the new theme.
        helper.registerListener(new ThemeManager.ThemeListener() {

            @Override
            public void onThemeChanged(int action) {
                recreate();
            }
        });
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        progressBar=findViewById(R.id.toolbarProgressBar);
        nestedScrollView=findViewById(R.id.nestedScroll);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // Same rule as the About screen: the app bar is activated while the scroll view
                // can still move toward the top and deactivated once it is at the top.
                if(MainActivity.this.nestedScrollView.canScrollVertically(-1)){
                    findViewById(R.id.appbarlayout).setActivated(true);
                }else{
                    findViewById(R.id.appbarlayout).setActivated(false);
                }
            }
        });

        bottomAppBar=findViewById(R.id.bottomappbar);
        // The bottom bar's navigation icon opens a new ShareBottomSheet on each tap.
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomSheet bottomSheet=new ShareBottomSheet();
                bottomSheet.show(MainActivity.this.getSupportFragmentManager(),bottomSheet.getTag());
            }
        });

        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Only the logout item is handled; the listener returns false for every item, the
                // logout one included, so the click is reported as not consumed.
                if(menuItem.getItemId()==R.id.logout){
                    ConfirmDialog confirmDialog=new ConfirmDialog();
                    confirmDialog.setTitle("Are you sure?");
                    confirmDialog.setMessage("Do you want to logout");
                    confirmDialog.setNegativeButtonText("Cancel");
                    confirmDialog.setPositiveButtonText("Yes, logout");
                    confirmDialog.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                    confirmDialog.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp));
                    confirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveClick(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                            // The progress bar is shown while signing out and hidden again in both
                            // the success and the error callback.
                            progressBar.setVisibility(View.VISIBLE);
                            final AccountDeleter deleter=new AccountDeleter(MainActivity.this);
                            deleter.signOut(new AccountDeleter.SignOutCallback() {
                                @Override
                                public void onSignedOut() {
                                    progressBar.setVisibility(View.GONE);
                                    // On success SigninActivity starts and this activity finishes,
                                    // so Back does not return to this home screen instance.
                                    Intent intent =new Intent(MainActivity.this,SigninActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MainActivity.this.startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError(String error) {
                                    progressBar.setVisibility(View.GONE);
                                    showSnackbar(error);
                                }
                            });
                        }

                        @Override
                        public void onNegativeClick(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show(MainActivity.this.getSupportFragmentManager(),confirmDialog.getTag());
                }
                return false;
            }
        });

        toolbarText=findViewById(R.id.toolbartext);
        toolbarText.setText(R.string.app_name);
        recyclerView =findViewById(R.id.recyclerVIew);
        final DatabaseReference signsReference=FirebaseDatabase.getInstance().getReference("Sign");
        // keepSynced(true) asks the database client to keep this node's local copy up to date, so
        // reads of it can be answered from the device.
        signsReference.keepSynced(true);
        progressBar.setVisibility(View.VISIBLE);
        // The node is read once rather than watched, so later server edits appear only when the
        // screen is created again.
        signsReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Example: Sign holding Warning with children Curve and Stop, and Rules with child
                // Speed, yields {Warning=[Curve, Stop], Rules=[Speed]}; only keys are kept and
                // child values are ignored.
                Map<String, ArrayList<String>> categories=new HashMap<>();

                for(DataSnapshot categoryReference:dataSnapshot.getChildren()){
                    ArrayList<String> types=new ArrayList<>();
                    // dataSnapshot.child(categoryReference.getKey()) is the same node as
                    // categoryReference, so this walks the category's own children.
                    for(DataSnapshot typeReference:dataSnapshot.child(categoryReference.getKey()).getChildren()){
                        types.add(typeReference.getKey());
                    }
                    categories.put(categoryReference.getKey(),types);
                }
                // A HashMap does not keep insertion order, so categories appear in its iteration
                // order, which stays fixed while the map is unchanged; bindCategory relies on that
                // to turn positions into keys.
                SignCategoryAdapter categoryAdapter=new SignCategoryAdapter(categories);
                recyclerView.setAdapter(categoryAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the progress bar is hidden; the list is made visible
                // only in the success path.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.otion_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.unregisterListener();
        }
    }

    /**
     * Opens TestListsActivity; the View argument is unused and only fits the click-handler
     * signature.
     */
    public void onFabClick(View view){
        startActivity(new Intent(this,TestListsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter for one category's nested list: it numbers and names each sign type and passes row
     * taps to the listener with the type string. Being static, it holds no reference to
     * MainActivity, so starting activities is left to the listener.
     */
    public static class SignTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        ArrayList<String> signTypes;
        SignTypeAdapter.OnSignTypeClickListener listener;

        public SignTypeAdapter(ArrayList<String> signTypes, OnSignTypeClickListener listener){
            this.signTypes=signTypes;
            this.listener=listener;
        }
        @Override
        public int getItemCount() {
            return signTypes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is passed on but not used; every row uses the same layout.
            return createSignTypeViewHolder(viewGroup,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every nested list sharing the pool uses this adapter class,
            // so every holder is a SignTypeViewHolder.
            bindSignType((SignTypeViewHolder)holder,position);
        }

        public void bindSignType(SignTypeViewHolder holder, int position){
            // Numbering is one-based: position 0 shows "1. ", position 4 shows "5. ".
            holder.numberText.setText(position+1+". ");
            holder.nameText.setText(signTypes.get(position));
        }

        public SignTypeViewHolder createSignTypeViewHolder(ViewGroup parent, int viewType){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_type_item_list_layout,parent,false);
            return new SignTypeViewHolder(view);
        }

        public class SignTypeViewHolder extends RecyclerView.ViewHolder{
            TextView numberText;
            TextView nameText;

            public SignTypeViewHolder(View itemView){
                super(itemView);
                numberText=itemView.findViewById(R.id.srNo);
                nameText=itemView.findViewById(R.id.signTypeText);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is made unclickable before dispatch so repeated taps do not
                        // start several activities. The click listener must restore it;
                        // SignCategoryAdapter does so after startActivity.
                        // A row from the shared pool may have been created by another category's
                        // adapter, so the list that holds it now gives the adapter.
                        v.setClickable(false);
                        // The row's direct parent must be the RecyclerView, since the adapter is
                        // read from it; getAdapterPosition then indexes that adapter's signTypes.
                        SignTypeAdapter adapter=(SignTypeAdapter)((RecyclerView)v.getParent()).getAdapter();
                        adapter.listener.onSignTypeClick(v,adapter.signTypes.get(SignTypeViewHolder.this.getAdapterPosition()));
                    }
                });
            }
        }

        public interface OnSignTypeClickListener{
            void onSignTypeClick(View view,String type);
        }
    }
    /**
     * Outer list adapter with one row per category key, each row holding its own nested
     * RecyclerView of types. It is an inner class so its listeners can start SignActivity from
     * MainActivity.this.
     */
    public class SignCategoryAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * One pool for all nested lists, so type rows scrolled out of one category can be reused
         * by another.
         */
        RecyclerView.RecycledViewPool viewPool;
        public Map<String,ArrayList<String>> categories;

        public SignCategoryAdapter(Map<String,ArrayList<String>> categories){
            this.categories=categories;
            viewPool=new RecyclerView.RecycledViewPool();
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCategoryViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           bindCategory((CategoryViewHolder)holder,position);
        }

        public void bindCategory(CategoryViewHolder holder, int position){
            // The key set is copied to an array on every bind and indexed by position; with
            // iteration order [Warning, Rules], position 1 binds Rules.
            String[]categoryName=new String[categories.keySet().size()];
            categories.keySet().toArray(categoryName);
            holder.categoryText.setText(categoryName[position]);
            final String category=categoryName[position];
            // A new SignTypeAdapter is created on each bind and replaces whatever adapter the
            // recycled nested list held before.
            SignTypeAdapter typeAdapter=new SignTypeAdapter(categories.get(categoryName[position])
            , new SignTypeAdapter.OnSignTypeClickListener() {
                @Override
                public void onSignTypeClick(View view,String type) {
                    Intent intent =new Intent(MainActivity.this,SignActivity.class);
                    // The extra "Type" carries the path category/type, for example
                    // "Warning/Curve".
                    intent.putExtra("Type",category+"/"+type);
                    startActivity(intent);
                    view.setClickable(true);
                }
            });

            holder.signTypeList.setAdapter(typeAdapter);
        }

        public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType){
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_item_layout,parent,false);
            CategoryViewHolder holder=new CategoryViewHolder(view);
            // The pool is attached when the holder is created, so every nested list this adapter
            // creates shares it.
            holder.signTypeList.setRecycledViewPool(viewPool);
            return holder;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder{
            RecyclerView signTypeList;
            TextView categoryText;

            public CategoryViewHolder(View itemView){
                super(itemView);
                signTypeList=itemView.findViewById(R.id.signTypeList);
                categoryText=itemView.findViewById(R.id.signCategoryText);
            }
        }
    }
}
