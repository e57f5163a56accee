/*
 * Runs the Google sign-in screen. A button click starts the sign-in intent, the result is handed
 * to the helper, and the helper's callback decides what happens next. On success, the activity
 * looks up the signed-in email under the Users node. A missing entry is created with a pushed key
 * before MainActivity opens, and an existing entry opens MainActivity directly. Each failure path
 * hides the progress bar and shows a Snackbar, and a failed profile write also signs the user out.
 */
package com.fenvovel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SigninActivity extends AppCompatActivity {

    /**
     * Created once in onCreate. The click handler and onActivityResult both use this same
     * instance, so configureSignIn has run on it before a result is handled.
     */
    AccountDeleter googleSignInHelper;
    MaterialButton googleSignInButton;
    ProgressBar googleSignInProgress;
    CoordinatorLayout signinLayout;
    AppBarLayout appBarLayout;
    TextView toolbarText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the window and layout are built.
        setTheme(R.style.AppTheme_Dark_SigninActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        appBarLayout=findViewById(R.id.appbarlayout);
        signinLayout=findViewById(R.id.signin_relative_layout);

        // Loads the gradient asynchronously with a 500 ms cross-fade. The CustomTarget applies the
        // drawable as the root layout's background rather than into an ImageView.
        Glide.with(this).load(R.drawable.signin_gredient_bg)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(new CustomTarget<Drawable>() {
                          @Override
                          public void onLoadCleared(@Nullable Drawable placeholder) {

                          }

                          @Override
                          public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                              // If applying the loaded drawable throws, the static gradient_bg
                              // drawable is used instead, so the screen still gets a background.
                              try{
                                  //setting layout's background
                                  signinLayout.setBackground((resource));
                              }catch (Exception e){
                                  //setting background from drawable
                                  signinLayout.setBackground(getResources().getDrawable(R.drawable.gradient_bg));
                              }
                          }

                          @Override
                          public void onLoadFailed(@Nullable Drawable errorDrawable) {
                              // A failed load falls back to the same static gradient as the
                              // exception path above.
                              super.onLoadFailed(errorDrawable);
                              //setting background from drawable
                              signinLayout.setBackground(getResources().getDrawable(R.drawable.gradient_bg));
                          }
                      }
                );
        toolbarText=findViewById(R.id.toolbartext);
        toolbarText.setText("Start learning");
        toolbarText.setTextColor(getResources().getColor(android.R.color.white));
        googleSignInProgress=findViewById(R.id.googlesignin_progress);

        //Initializing google signin helper
        googleSignInHelper=new AccountDeleter(this, new AccountDeleter.AuthCallback() {
            // Runs after handleSignInResult. The status argument is not read here, and
            // FirebaseAuth's current user is read directly, so a signed-in user must exist when
            // this runs.
            @Override
            public void onResult(boolean status) {
                DatabaseReference usersReference=FirebaseDatabase.getInstance().getReference("Users");
                // keepSynced keeps a local copy of the Users node in step with the server, so
                // later reads of it can be served from the device cache.
                usersReference.keepSynced(true);
                // Matches profiles whose userEmail child equals the signed-in email. A
                // single-value listener fires once and is then removed, so this check runs once
                // per sign-in.
                usersReference.orderByChild("userEmail").equalTo(FirebaseAuth.getInstance().getCurrentUser().getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Zero matches means there is no profile yet. Any count above zero,
                        // including several entries with the same email, is treated as an existing
                        // user.
                        if(dataSnapshot.getChildrenCount()==0){
                            //If user doesn't exist in database create new user's data
                            User user=new User();
                            user.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                            user.setUserName(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                            user.setUserEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());
                            // A missing photo is stored as no value, not as the text "null".
                            user.setUserPhotoUrl(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()==null?null:String.valueOf(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()));
                            // push() creates a new unique child key, so writing twice for one user
                            // would store two profiles. The email lookup above is what decides
                            // whether this write happens.
                            FirebaseDatabase.getInstance().getReference("Users").push().setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if(task.isSuccessful()){
                                        //open main activity
                                        startActivity(new Intent(SigninActivity.this,MainActivity.class));
                                        // finish removes the sign-in screen, so pressing back from
                                        // MainActivity does not return here.
                                        finish();
                                    }else {
                                        // Signing out after a failed write means the next attempt
                                        // goes through sign-in and this profile check again.
                                        FirebaseAuth.getInstance().signOut();
                                        googleSignInProgress.setVisibility(View.GONE);
                                        Snackbar.make(signinLayout,"Something went wrong, try again later",Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
                                    }
                                }
                            });
                        }else{
                            //open main activity
                            startActivity(new Intent(SigninActivity.this,MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The query was rejected or cancelled. The user stays signed in to
                        // FirebaseAuth but remains on this screen with the error text shown.
                        Snackbar.make(signinLayout,databaseError.getMessage(),Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
                        googleSignInProgress.setVisibility(View.GONE);
                    }
                });
            }

            // Failures reported by the helper show its message text as given and clear the
            // progress bar set in onActivityResult.
            @Override
            public void onError(String message) {
                //if sign in failed then show error message
                Snackbar.make(signinLayout,message,Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
                googleSignInProgress.setVisibility(View.GONE);
            }
        });

        //handling google sign in button click
        googleSignInButton=findViewById(R.id.googleButton);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without Play services, the sign-in intent is never started and only a Snackbar
                // is shown.
                if(googleSignInHelper.isGooglePlayServicesAvailable()){
                    //Configure account signin instance
                    googleSignInHelper.configureSignIn();


                    // configureSignIn is called just before this on every click, so the client is
                    // fetched after configuration.
                    Intent intent = googleSignInHelper.getSignInClient().getSignInIntent();
                    // Request code 1000 must match the check in onActivityResult, or the result is
                    // ignored.
                    startActivityForResult(intent, 1000);
                }else{
                    Snackbar.make(view,"Please update your google play sevice",Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
                }
            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // A cancelled or failed picker returns a non-OK code and is dropped silently, with no
            // progress shown, so the button can be tried again.
            if (resultCode == RESULT_OK) {
                //Showing linear progress bar till signing in
                googleSignInProgress.setVisibility(View.VISIBLE);
                //Handle signing in result
                googleSignInHelper.handleSignInResult(data);
            }
        }
    }

    /**
     * Shows the terms dialog through PolicyDialogFragment using this activity's fragment manager.
     */
    public void onTermAndConditionClick(View view) {
        //Showing term and condition dialog
        new PolicyDialogFragment(getSupportFragmentManager()).showTermsAndConditions();
    }
}
