/*
 * Runs the settings screen: a toolbar with a back arrow, a theme picker, an about link and an
 * account-deletion flow. Deletion is a chain of callbacks: the confirm dialog calls
 * deleteUserData, which re-authenticates, gathers the user's Users and TestResult keys into one
 * multi-path update, writes it and then deletes the Firebase user. Only after that succeeds does
 * AccountDeleter run, and on its success the app restarts at SigninActivity with a cleared task.
 * The deletingAccount flag is shared between that chain and onBackPressed, so the screen cannot be
 * left mid-delete. The theme dialog saves a changed choice through ThemeManager and restarts this
 * activity so applyTheme runs again.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends AppCompatActivity {
    TextView toolbarTitle;
    ImageView navigationButton;
    TextView themeView,deleteAccountView,aboutView;
    /**
     * Raised when the user confirms deletion and lowered again on every failure path; while true,
     * back navigation is refused.
     */
    boolean deletingAccount=false;
    ProgressBar progressBar;
    ThemeManager themeManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // applyTheme runs before super.onCreate and setContentView, so whatever it sets on the
        // activity is already in place when the layout is inflated.
        themeManager=new ThemeManager(this);
        themeManager.applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Shown only while an account deletion is in progress and hidden again on each outcome.
        progressBar=findViewById(R.id.toolbarProgressBar);

        toolbarTitle=findViewById(R.id.toolbartext);
        toolbarTitle.setText("Settings");
        navigationButton=findViewById(R.id.toolbarNavigationButton);

        navigationButton.setVisibility(View.VISIBLE);
        navigationButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes through the overridden onBackPressed, so the arrow is blocked in the same
                // way while a deletion is running.
                onBackPressed();
            }
        });


        themeView=findViewById(R.id.themeTextView);
        deleteAccountView=findViewById(R.id.deleteAccountTextView);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ThemeDialog is created on each click; it reads the saved theme itself when
                // it is created.
                ThemeDialog dialog=new ThemeDialog();
                dialog.show(getSupportFragmentManager(),dialog.getTag());
            }
        });
        deleteAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is built fresh on each click; only its positive button starts
                // the deletion chain.
                ConfirmDialog dialog=new ConfirmDialog();
                dialog.setTitle("Are you sure?");
                dialog.setMessage("Note: Deleting account will also delete your app data, and you will no longer have access to them later.");
                dialog.setNegativeButtonText("No");
                dialog.setPositiveButtonText("Yes, Delete");
                dialog.setNegativeButtonIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                dialog.setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp));
                dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        // Set before any asynchronous work starts, so back presses are refused
                        // from here on; each failure branch below clears it, while success
                        // finishes the activity instead.
                        deletingAccount=true;

                        // The dialog is closed at once and the toolbar progress bar stands in for
                        // it while the network calls run.
                        dialog.dismiss();
                        progressBar.setVisibility(View.VISIBLE);
                        // Step one removes the database records and the Firebase user;
                        // AccountDeleter runs as step two only when step one reports success.
                        deleteUserData(new DeleteCallback() {
                            @Override
                            public void onSuccess() {
                                new AccountDeleter(SettingActivity.this).delete(new AccountDeleter.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                        Intent intent=new Intent(SettingActivity.this,SigninActivity.class);
                                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so
                                        // pressing back on the sign-in screen cannot return to
                                        // screens of the deleted account.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        progressBar.setVisibility(View.GONE);
                                        deletingAccount=false;
                                        showSnackbar(message);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final String errorMessage) {
                                // Clearing the flag lets the user leave the screen again after the
                                // error is shown.
                                deletingAccount=false;
                                progressBar.setVisibility(View.GONE);
                                showSnackbar(errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {
                        // Declining only closes the dialog; no state has been changed at this
                        // point.
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(),dialog.getTag());
            }
        });
        aboutView=findViewById(R.id.aboutTextView);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this,AboutActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // During deletion the back press is swallowed and a snackbar explains why; otherwise the
        // default behaviour finishes the activity.
        if(deletingAccount)
            showSnackbar("We are deleting your account");
        else
        super.onBackPressed();
    }

    public void showSnackbar(String s)
    {
        // Anchored to the screen's coordinator layout; used for deletion errors and for the
        // back-press notice.
        Snackbar.make(findViewById(R.id.settingCoordinateLayout),s,Snackbar.LENGTH_SHORT).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE).show();
    }
    /**
     * Result of deleteUserData: each path through that method ends in exactly one call, either
     * onSuccess or onFailure with a message to show.
     */
    public interface DeleteCallback{
        void onSuccess();
        void onFailure(String errorMessage);
    }
    // Re-authenticates with the Google account, removes the user's records, then deletes the user
    public void deleteUserData(final DeleteCallback callback)
    {
        // The uid is read up front and captured by the listeners below; it is the value both
        // queries match on.
        final String uid=FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Every path to remove is collected here, each mapped to null, so a single updateChildren
        // call deletes all Users and TestResult entries in one multi-path write.
        final Map updates=new HashMap();
        // Deleting a Firebase user can require a recent sign-in, so a credential is rebuilt from
        // the last Google account's ID token; the access-token argument is passed as null.
        GoogleSignInAccount googleAccount=GoogleSignIn.getLastSignedInAccount(this);
        AuthCredential credential= GoogleAuthProvider.getCredential(googleAccount.getIdToken(),null);
        FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();
        currentUser.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Any failure to re-authenticate stops the chain before the database is touched.
                if(task.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Successfully Re-authenticated", Toast.LENGTH_SHORT).show();
                    // The records are removed while the account still owns them, and the auth
                    // account is deleted only after that write succeeds.
                    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Users");
                    userRef.keepSynced(true);
                    // Finds Users children whose uid field equals the current uid; zero matches
                    // simply add no paths to the map.
                    userRef.orderByChild("uid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                // Example: a matching child with key k1 adds the entry "Users/k1"
                                // mapped to null.
                                updates.put("Users/" + snapshot.getKey(), null);
                            }
                            DatabaseReference scoreRef = FirebaseDatabase.getInstance().getReference("TestResult");
                            scoreRef.keepSynced(true);
                            // TestResult rows are matched on their userId field, which holds the
                            // same uid.
                            scoreRef.orderByChild("userId").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        updates.put("TestResult/" + snapshot.getKey(), null);
                                    }
                                    // The write is issued after both queries have added their
                                    // paths, even when neither found any rows.
                                    FirebaseDatabase.getInstance().getReference().updateChildren(updates).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                // The auth account is deleted only after the records
                                                // are gone, using the session just refreshed by
                                                // re-authentication.
                                                FirebaseAuth.getInstance().getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            callback.onSuccess();
                                                        } else {
                                                            callback.onFailure("Unable to delete user, try after some time");
                                                        }
                                                    }
                                                });
                                            } else {
                                                // A failed write leaves the auth account in place,
                                                // so nothing has been deleted yet.
                                                callback.onFailure("Unable to remove your data, please contact developer");
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A cancelled query passes the database's own message up to
                                    // the snackbar.
                                    callback.onFailure(databaseError.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Same handling for the Users query: its error message reaches the
                            // caller and the TestResult query is never started.
                            callback.onFailure(databaseError.getMessage());
                        }
                    });
                }
                else
                {
                    callback.onFailure("Unable to re-authenticate, try after some time");
                }
            }
        });

    }

    /**
     * Bottom sheet for choosing light or dark; on a real change it saves the value and restarts
     * SettingActivity so the new theme is applied when the activity is created.
     */
    public static class ThemeDialog extends BottomSheetDialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            // Read here to preselect the radio button, and captured by both click listeners below.
            ThemeManager themeManager=new ThemeManager(getActivity());

            View view=inflater.inflate(R.layout.dialog_theme_preference,viewGroup,false);
            RadioGroup radioGroup=view.findViewById(R.id.themeRadioGroup);
            // theme 0 is light, 1 is dark
            radioGroup.check(themeManager.getTheme()==0?R.id.lightThemeRadio:R.id.darkThemeRadio);
            TextView title=view.findViewById(R.id.bottom_sheet_title);
            title.setText("Choose Theme");
            // The first button resets to the default theme; the second applies the checked radio
            // button.
            MaterialButton defaultButton=view.findViewById(R.id.bottom_sheet_button1);
            defaultButton.setText("Default");
            MaterialButton setButton=view.findViewById(R.id.bottom_sheet_button2);
            setButton.setText("Set");

                defaultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed first in every case, even when nothing changes.
                        getDialog().dismiss();
                        // Default means theme 0; when 0 is already saved nothing is written and
                        // the screen is left as it is.
                        int defaultTheme=0;
                        if(themeManager.getTheme()!=defaultTheme) {
                            themeManager.saveTheme(defaultTheme);
                            // A new SettingActivity is started and this one finished, with a fade,
                            // because the theme is only applied in onCreate.
                            Intent intent = new Intent(getActivity(), SettingActivity.class);

                            startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            getActivity().finish();
                        }
                    }
                });
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                        // The checked button's label decides the value: "Light" gives 0 and any
                        // other label keeps 1. Example: saved 0 with Dark checked gives 1, which
                        // differs, so it is saved and the screen restarts.
                        int newTheme=1;
                        RadioButton rb=radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                        if(rb.getText().toString().equals("Light"))
                            newTheme=0;
                        if(themeManager.getTheme()!=newTheme) {
                            themeManager.saveTheme(newTheme);

                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            getActivity().finish();
                        }
                    }
                });
            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The sheet's own style follows the saved theme: 0 picks the light bottom-sheet style
            // and any other value the dark one, set in onCreate before the dialog is built.
            int style_id=R.style.AppTheme_Light_BottomSheetStyle;
            ThemeManager themeManager=new ThemeManager(getActivity());
            if(themeManager.getTheme()!=0)
                style_id=R.style.AppTheme_Dark_BottomSheetStyle;
            setStyle(STYLE_NORMAL,style_id);
        }
    }

}
