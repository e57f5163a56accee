/*
 * Lists the tests stored under the Test node with the current user's result for each, and mixes in
 * banner ads when they are enabled. Loading runs in two stages: one read of all tests, then one
 * TestResult lookup per test. Only when every lookup has answered is the list built, the ads
 * inserted and the adapter attached. After that, child listeners on Test and on the user's
 * TestResult nodes push changes into the adapter, which finds rows by test id or result id.
 * Tapping a test either asks for confirmation and starts it, or opens the stored attempt.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TestListsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ContentLoadingProgressBar progressBar;
    TextView titleText;
    ImageButton backButton;
    CoordinatorLayout coordinatorLayout;
    AdInserter adManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        new ThemeManager(this).applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_lists);
    
    
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    
        titleText = findViewById(R.id.toolbartext);
        titleText.setText("Tests");
    
        backButton = findViewById(R.id.toolbarNavigationButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
    
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    
        progressBar = findViewById(R.id.toolbarProgressBar);
        recyclerView = findViewById(R.id.testLIstRecyclerVIew);
        appBarLayout = findViewById(R.id.appbarlayout);
        
        // View scroll listeners exist from API 23 on. The app bar is marked activated whenever the
        // list can still scroll up, that is, whenever it is scrolled away from its top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    appBarLayout.setActivated(recyclerView.canScrollVertically(-1));
                }
            });
        }
        
        loadTests();
    }
    
    DatabaseReference testsQuery;
    DatabaseReference resultsQuery;
    ChildEventListener testsListener;
    ChildEventListener resultsListener;
    
    /**
     * Counts answered result lookups; the list is shown when this equals totalTests.
     */
    long loadedCount = 0;
    long totalTests;
    
    private void loadTests() {
        progressBar.setVisibility(View.VISIBLE);
        testsQuery = FirebaseDatabase.getInstance().getReference("Test");
        testsQuery.keepSynced(true);
        
        // A single read, not a live listener; later edits reach the screen through
        // listenTestChanges.
        testsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                tests.clear();
                totalTests = dataSnapshot.getChildrenCount();
                // With no tests no lookup answers, so the progress bar is hidden here.
                if (totalTests == 0) progressBar.setVisibility(View.GONE);
                // Lookups answer asynchronously, so tests enter the list in the order their
                // lookups return, not in database order.
                for (DataSnapshot testSnapshot : dataSnapshot.getChildren()) {
                    final Test test = testSnapshot.getValue(Test.class).setId(testSnapshot.getKey());
                    DatabaseReference query = FirebaseDatabase.getInstance().getReference("TestResult");
                    query.keepSynced(true);
                    // The key is the user id, an underscore and the test id; user u1 and test t7
                    // give u1_t7, so each query finds only this user's result for one test.
                    query.orderByChild("userId_testId").equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid() + "_" + test.getId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // If several results match, the last one read is kept.
                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                        TestResult testResult = ds.getValue(TestResult.class).setId(ds.getKey());
                                        test.setUserTestResult(testResult);
                                    }
                                }
                                tests.add(test);
                                loadedCount++;
                                // The list is shown once every test's result lookup has returned
                                if (totalTests == loadedCount) {
                                    if(AdInserter.isBannerAdsEnabled(TestListsActivity.this)){
                                        // Passing 4 also sets the shared spacing that the
                                        // adapter's getItemViewType uses.
                                        adManager = new AdInserter(TestListsActivity.this, tests, 4);
                                        tests = adManager.insertBannerAds();
                                        adManager.loadAds(tests);
                                    }
                                    adapter = new TestAdapter(tests);
                                    recyclerView.setAdapter(adapter);
                                    progressBar.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Live listeners start only now because their callbacks call
                                    // into adapter, which is null until this point.
                                    listenTestChanges();
                                    listenResultChanges();
                                }
                            }
                            
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A failed lookup is never counted, so loadedCount cannot reach
                                // totalTests and the list stays hidden.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                }
            }
            
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    
    private void listenTestChanges() {
        testsQuery = FirebaseDatabase.getInstance().getReference("Test");
        testsQuery.keepSynced(true);
        
        // Only edits to existing tests are applied; added, moved and removed tests are ignored by
        // this listener.
        testsListener = testsQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            
            }
            
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Test test = dataSnapshot.getValue(Test.class).setId(dataSnapshot.getKey());
                adapter.updateTest(test);
            }
            
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            
            }
            
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            
            }
            
            @Override
            public void onCancelled(DatabaseError databaseError) {
            
            }
        });
    }
    
    private void listenResultChanges() {
        resultsQuery = FirebaseDatabase.getInstance().getReference("TestResult");
        resultsQuery.keepSynced(true);
        // equalTo on userId limits the events to the current user's results.
        resultsListener = resultsQuery.orderByChild("userId").equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid())
            .addChildEventListener(new ChildEventListener() {
                // Fires for every matching result that already exists when the listener is
                // attached, and for each new one later. updateTestResult fills only tests that
                // have no result yet, so this first replay leaves the loaded results in place.
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.exists()) {
                        TestResult result = dataSnapshot.getValue(TestResult.class).setId(dataSnapshot.getKey());
                        adapter.updateTestResult(result);
                    }
                }
                
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // An edited result replaces the one held by its test.
                    adapter
                        .onResultChanged(dataSnapshot.getValue(TestResult.class).setId(dataSnapshot.getKey()));
                }
                
                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                
                }
                
                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Clears whichever test holds a result with this key.
                    adapter.removeTestResult(dataSnapshot.getKey());
                }
                
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
    }
    
    @Override
    protected void onDestroy() {
        // Both listeners are removed so their callbacks stop reaching the adapter after the
        // activity is gone.
        if (testsQuery != null && testsListener != null) {
            testsQuery.removeEventListener(testsListener);
        }
        if(resultsQuery != null && resultsListener != null){
            resultsQuery.removeEventListener(resultsListener);
        }
        // Banner views live in the item list, so they are destroyed here; destroyAds covers only
        // ads held in AdInserter's own fields.
        if(adapter != null){
            for(Object o : adapter.getItems()){
                if(o instanceof AdView){
                    ((AdView) o).destroy();
                }
            }
        }
        super.onDestroy();
    }
    
    /**
     * Holds Test objects and, when banners are on, AdView objects between them; the adapter shares
     * this same list.
     */
    ArrayList<Object> tests = new ArrayList<>();
    public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        
        ArrayList<Object> items;
        
        public TestAdapter(ArrayList<Object> items){
            this.items = items;
        }
        
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        @Override
        public int getItemViewType(int position) {
            // With banners off, every row uses the default type 0, a test row.
            if(!AdInserter.isBannerAdsEnabled(TestListsActivity.this)){
                return super.getItemViewType(position);
            }
            // Mirrors insertBannerAds: with adInterval 4, positions 0, 4 and 8 are ads and the
            // rest are tests.
            if (position % AdInserter.adInterval ==0){
                return 1;
            }
            return 0;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_test_item_layout, parent, false);
                
                vh = new TestViewHolder(view);
    
            } else {
                View  view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_ad_item_layout, parent, false);
                vh = new AdViewHolder(view);
            }
            return vh;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 0 rows cast the item to Test and any other type casts it to AdView, so the
            // items and the view types must line up.
            if(getItemViewType(position) == 0){
                TestViewHolder testViewHolder = (TestViewHolder) holder;
                Test test = (Test) items.get(position);
        
                testViewHolder.titleText.setText(test.getTitle());
                testViewHolder.totalQuestionsText.setText("Total questions: "+test.getQuestions().size());
        
                if (test.getUserTestResult() != null) {
                    testViewHolder.resultLayout.setVisibility(View.VISIBLE);
                    TestResult result = test.getUserTestResult();
                    testViewHolder.attemptedText.setActivated(true);
                    testViewHolder.attemptedText.setText("Attempted");
                    testViewHolder.timeTakenText.setText(result.getSecTaken() + " s");
                    testViewHolder.scoreText.setText(String.valueOf(result.getMarks()));
                } else {
                    testViewHolder.attemptedText.setActivated(false);
                    testViewHolder.attemptedText.setText("Not attempted");
                    testViewHolder.timeTakenText.setText("NA");
                    testViewHolder.scoreText.setText("NA");
                    testViewHolder.resultLayout.setVisibility(View.GONE);
                }
        
                testViewHolder.timerText.setText(test.getSec() + " sec");
            }else{
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                
                AdView adView = (AdView) items.get(position);
                
                // A recycled container may still hold an earlier banner, so it is emptied first.
                ViewGroup adContainer = (ViewGroup) adViewHolder.itemView;
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                // A view can have only one parent, so the banner is detached from any container it
                // was bound to before; addView would throw otherwise.
                if(adView.getParent() != null){
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
            }
        }
        
        /**
         * The Test node carries no user result, so the result already attached to the row is
         * copied onto the incoming object before it replaces the old one.
         */
        public void updateTest(Test test){
            for (int i =0; i< items.size();i++){
                if(items.get(i) instanceof Test){
                    if(((Test) items.get(i)).getId().equals(test.getId())){
                        test.setUserTestResult(((Test) items.get(i)).getUserTestResult());
                        items.set(i, test);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        
        /**
         * Matches by test id and fills only a test without a result, so an existing result is not
         * overwritten; onResultChanged handles replacements.
         */
        public void updateTestResult(TestResult testResult){
            for (int i =0; i< items.size();i++){
                if(items.get(i) instanceof Test){
                    if(((Test) items.get(i)).getId().equals(testResult.getTestId())){
                        if(((Test) items.get(i)).getUserTestResult() == null){
                            Test test = (Test) items.get(i);
                            test.setUserTestResult(testResult);
                            items.set(i, test);
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
        
        /**
         * Matches by result id rather than test id, because removal events give only the result's
         * key.
         */
        public void removeTestResult(String id){
            for (int i =0; i< items.size();i++){
                if(items.get(i) instanceof Test){
                    if(((Test) items.get(i)).getUserTestResult() != null){
                        if(((Test) items.get(i)).getUserTestResult().getId().equals(id)) {
                            ((Test) items.get(i)).setUserTestResult(null);
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    
        /**
         * Unlike updateTestResult, this replaces any result the test already holds.
         */
        public void onResultChanged(TestResult testResult) {
            for(int i =0; i< items.size(); i++){
                if(items.get(i) instanceof Test){
                    if(((Test) items.get(i)).getId().equals(testResult.getTestId())){
                        ((Test) items.get(i)).setUserTestResult(testResult);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    
        public ArrayList<Object> getItems() {
            return items;
        }
    
        public class AdViewHolder extends RecyclerView.ViewHolder{
        
            public AdViewHolder(View itemView) {
                super(itemView);
            }
        }
        
        public class TestViewHolder extends RecyclerView.ViewHolder {
            
            LinearLayout resultLayout;
            TextView scoreText, timeTakenText, attemptedText, titleText, timerText, totalQuestionsText;
            public TestViewHolder(View itemView) {
                super(itemView);
                resultLayout = itemView.findViewById(R.id.testResultLayout);
                scoreText = itemView.findViewById(R.id.score);
                timerText = itemView.findViewById(R.id.timer);
                
                timeTakenText = itemView.findViewById(R.id.timeTaken);
                attemptedText = itemView.findViewById(R.id.isAttempted);
                titleText = itemView.findViewById(R.id.testTitle);
                totalQuestionsText = itemView.findViewById(R.id.totalQuestions);
        
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so that the row's current item is
                        // used.
                        if(items.get(getAdapterPosition()) instanceof Test){
                            // With no stored result, the user must confirm before TestActivity
                            // starts with the test.
                            if((((Test) items.get(getAdapterPosition())).getUserTestResult() == null)){
                                final ConfirmDialog confirmDialog = new ConfirmDialog();
                                confirmDialog.setTitle("Do you want to appear for the test?");
                                confirmDialog.setMessage("Note: This test is on "+((Test) items.get(getAdapterPosition())).getTitle()+" and you will be given "+((Test) items.get(getAdapterPosition())).getSec()+" secs to complete this test");
                                confirmDialog.setNegativeButtonText("Cancel");
                                confirmDialog.setPositiveButtonText("Yes, Appear");
                                confirmDialog.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                                confirmDialog.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp));
                                confirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                                    @Override
                                    public void onPositiveClick(ConfirmDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(TestListsActivity.this, TestActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The position is read again when the dialog button is
                                        // pressed, after the dialog has been shown.
                                        bundle.putSerializable("Test", (Test) items.get(getAdapterPosition()));
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                
                                    @Override
                                    public void onNegativeClick(ConfirmDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                confirmDialog.show(getSupportFragmentManager(), confirmDialog.getTag());
                            }else {
                                Intent intent = new Intent(TestListsActivity.this, TestActivity.class);
                                Bundle bundle = new Bundle();
                                // A stored result opens TestActivity straight away with
                                // isTestAlreadyGiven set, skipping the confirmation.
                                bundle.putSerializable("isTestAlreadyGiven", true);
                                bundle.putSerializable("Test", (Test) items.get(getAdapterPosition()));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Null until every result lookup has answered; the live listeners are attached only after it
     * is set.
     */
    TestAdapter adapter;
    AppBarLayout appBarLayout;
    
}
