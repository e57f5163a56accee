/*
 * Shows one category of signs read from the Realtime Database, each row with an image, a title, a
 * description and a speaker button that reads the row aloud. The Type extra gives both the
 * database child under "Sign" and, after its "/", the toolbar title. After a single read,
 * AdInserter may splice banner AdView objects into the same list, so SignAdapter holds a mixed
 * list of Sign and AdView items and tells them apart by position. The TextToSpeech engine is
 * created in onCreate, stopped in onPause and shut down in onDestroy, where any AdView in the list
 * is also destroyed.
 */
package com.fenvovel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class SignActivity extends AppCompatActivity {
    AppBarLayout appBarLayout;
    RecyclerView signList;
    TextView toolbarTitle;
    ImageView navigationButton;
    SignAdapter adapter;
    TextToSpeech textToSpeech;
    ContentLoadingProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeManager(this).applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        appBarLayout=findViewById(R.id.appbarlayout);

        progressBar=findViewById(R.id.toolbarProgressBar);

        toolbarTitle=findViewById(R.id.toolbartext);
        // The extra must contain a "/": for example "A/Warning" reads Sign/A/Warning from the
        // database and shows "Warning" as the title.
        String title=getIntent().getStringExtra("Type");
        String toolbarText=title.split("/")[1];
        toolbarTitle.setText(toolbarText);
        navigationButton=findViewById(R.id.toolbarNavigationButton);

        navigationButton.setVisibility(View.VISIBLE);
        navigationButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The title is enabled only while a press is down and disabled on every other event;
        // returning false leaves the event to the view's normal handling.
        toolbarTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
                {
                    toolbarTitle.setEnabled(true);
                }
                else
                {
                    toolbarTitle.setEnabled(false);
                }
                return false;
            }
        });

        // Any status other than ERROR counts as ready, and the voice language is then set to UK
        // English.
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(i!=TextToSpeech.ERROR)
                    textToSpeech.setLanguage(Locale.UK);
            }
        });
        signList=findViewById(R.id.mandatoryRecyclerView);
        adapter=new SignAdapter();
        signList.setAdapter(adapter);

        // View scroll-change listeners need API 23; on older devices the app bar's activated state
        // is never changed here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            signList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {

                    // canScrollVertically(-1) is true once the list has moved away from its top,
                    // so the app bar is activated exactly while content lies above the visible
                    // area.
                    appBarLayout.setActivated(signList.canScrollVertically(-1));

                }
            });
        // One read of this category; keepSynced keeps a local copy current, and the progress bar
        // stays up until either callback runs.
        DatabaseReference signRef=FirebaseDatabase.getInstance().getReference("Sign").child(title);
        signRef.keepSynced(true);
        progressBar.setVisibility(View.VISIBLE);
        signRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Object> signs=new ArrayList<>();

                // With no children the adapter is never given items and a toast reports the empty
                // category.
                if(dataSnapshot.getChildrenCount()!=0) {
                    // Each child is mapped onto a Sign, in the order the snapshot returns them.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren())
                        signs.add(snapshot.getValue(Sign.class));

                    if(AdInserter.isBannerAdsEnabled(SignActivity.this)) {
                        // Ads are requested with an interval of 4; with that interval, positions
                        // 0, 4 and 8 hold ads and the signs fill the rest. insertBannerAds returns
                        // the list that replaces signs, and loadAds is given that same list.
                        AdInserter inserter =new AdInserter(SignActivity.this,signs,4);
                        signs=inserter.insertBannerAds();
                        inserter.loadAds(signs);
                    }

                    adapter.setItems(signs);
                    signList.setVisibility(View.VISIBLE);
                }
                else
                {

                    Toast.makeText(getApplicationContext(), "No Data in database", Toast.LENGTH_LONG).show();
                }
                // Hidden in both the data and the empty branch.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void showSnackbar(String s)
    {
        Snackbar.make(findViewById(R.id.signCoordinatorLayout),s,Snackbar.LENGTH_SHORT).show();
    }
    @Override
    protected void onPause() {
        // Speech is stopped when the screen is paused so reading does not go on in the background.
        if(textToSpeech!=null)
            textToSpeech.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The engine is released here, and each AdView held in the adapter's list is destroyed;
        // items stays null when no data was ever delivered.
        if(textToSpeech!=null)
            textToSpeech.shutdown();
        if(adapter.getItems()!=null)
        {
            for(Object o:adapter.getItems())
            {
                if(o instanceof AdView)
                {
                    ((AdView)o).destroy();
                }
            }
        }
        super.onDestroy();
    }

    public class SignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {


        /**
         * Mixed list of Sign rows and, when ads are on, AdView objects; set from the database
         * callback.
         */
        public ArrayList<Object> items;
            Context context;
        /**
         * Adapter position of the row last sent to the speech engine; -1 until a speaker button is
         * pressed.
         */
        int selectedPosition=-1;

        public void setItems(ArrayList<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ArrayList<Object> getItems() {
            return items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // view type 1 is an ad, 0 a sign
        @Override
        public int getItemViewType(int position) {
            // With ads enabled, the view type depends only on position: a multiple of
            // AdInserter.adInterval is an ad, so this must match where insertBannerAds placed them.
            if(!AdInserter.isBannerAdsEnabled(SignActivity.this))
            {
                // With ads off this is the default type 0, so every row is bound as a sign.
                return super.getItemViewType(position);
            }
            else
            if(position%AdInserter.adInterval==0)
                return 1;
            else
                return 0;
        }
        /**
         * Holds one sign row; imageLoaded is set by the Glide listener in onBindViewHolder.
         */
        public class SignViewHolder extends RecyclerView.ViewHolder
        {
            ImageButton speakerButton;
            ImageView signImage;
            TextView signTitle,signDesc;
            boolean imageLoaded=false;
            public SignViewHolder(View itemView) {


                super(itemView);
                speakerButton=itemView.findViewById(R.id.speakerButton);
                signImage=itemView.findViewById(R.id.signImage);
                signTitle=itemView.findViewById(R.id.signTitle);
                signDesc=itemView.findViewById(R.id.signDesc);
                signImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an image that loaded successfully opens the viewer, given the URL
                        // of the Sign at the holder's current position.
                        if(imageLoaded) {
                            ImageViewer viewer = new ImageViewer();
                            viewer.setImageUrl(((Sign) items.get(getAdapterPosition())).getImage());
                            viewer.show(getSupportFragmentManager(), viewer.getTag());
                        }
                    }
                });
                speakerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap on the row that is currently speaking stops it; a tap on any other
                        // row, or on one not speaking, starts new speech.
                        if(((Sign) items.get(getAdapterPosition())).isSpeaking==true && selectedPosition==getAdapterPosition())
                        {
                            textToSpeech.stop();
                            ((Sign) items.get(getAdapterPosition())).isSpeaking=false;
                        }
                        else {

                            // The id ties the listener's callbacks to this request; callbacks
                            // carrying any other id return early.
                            final String utteranceId = "" + new Random().nextInt() % 9999999;
                            HashMap hashMap = new HashMap<String, String>();
                            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                            // Set before speaking, so an error reported before onStart still
                            // finds this row.
                            selectedPosition = getAdapterPosition();

                            // QUEUE_FLUSH drops anything queued or playing, so one row is read at
                            // a time; the title and description are joined by a newline.
                            textToSpeech.speak(signTitle.getText().toString() + "\n" + signDesc.getText().toString(), TextToSpeech.QUEUE_FLUSH, hashMap);
                            // The listener is replaced on every press, so only the latest
                            // request's callbacks are handled.
                            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {
                                    // The row is marked as speaking only once the engine actually
                                    // starts this utterance.
                                    if(!s.equals(utteranceId)) return;
                                    selectedPosition = getAdapterPosition();
                                    ((Sign) items.get(getAdapterPosition())).isSpeaking = true;


                                }

                                @Override
                                public void onDone(String s) {

                                    // Clears the flag on the row stored in selectedPosition.
                                    if(!s.equals(utteranceId)) return;
                                    ((Sign) items.get(selectedPosition)).isSpeaking = false;

                                }

                                @Override
                                public void onError(String s) {
                                    // The snackbar is shown, then the same cleanup as a finished
                                    // utterance runs.
                                    showSnackbar("Something went wrong while reading");
                                    onDone(s);
                                }

                                @Override
                                public void onStop(String utteranceId, boolean interrupted) {
                                    super.onStop(utteranceId, interrupted);
                                    // A stopped utterance gets the same cleanup as a finished one,
                                    // subject to the same id check.
                                    onDone(utteranceId);
                                }
                            });


                        }
                    }
                });
            }
        }
        /**
         * A bare container; the AdView itself is attached in onBindViewHolder.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder
        {

            public AdViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Kept for the Glide calls made while binding.
            context = parent.getContext();
            // Type 0 inflates the sign layout; any other type gets the ad container.
            if(viewType==0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_list_item_layout, parent, false);
                SignViewHolder holder = new SignViewHolder(view);
                return holder;
            }
            else
            {
                View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_ad_item_layout,parent,false);
                AdViewHolder holder=new AdViewHolder(view);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    final SignViewHolder h = (SignViewHolder) holder;
                    Sign sign = (Sign) items.get(position);
                    h.signTitle.setText(sign.getSign());
                    h.signDesc.setText(sign.getDesc());
                    // Placeholder and error share one drawable, and SIZE_ORIGINAL loads the image
                    // at full resolution. The listener records whether loading worked, and
                    // returning false lets Glide still put the result into the view.
                    Glide.with(context).load(sign.getImage()).placeholder(R.drawable.images).dontAnimate().error(R.drawable.images).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            h.imageLoaded = false;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            h.imageLoaded = true;

                            return false;
                        }
                    }).into(h.signImage);
                    break;
                case 1:
                    final AdViewHolder adHolder = (AdViewHolder) holder;
                    AdView adView = (AdView) items.get(position);
                    ViewGroup adContainer=(ViewGroup) adHolder.itemView;

                    // A view can have only one parent, so the container is emptied and the ad
                    // detached from any earlier container, such as a recycled holder, before it is
                    // added here.
                    if(adContainer.getChildCount()>0) {
                        adContainer.removeAllViews();
                    }
                    if(adView.getParent()!=null) {
                        ((ViewGroup)(adView.getParent())).removeView(adView);
                    }
                    adContainer.addView(adView);

                    break;
            }
        }

    }
}
