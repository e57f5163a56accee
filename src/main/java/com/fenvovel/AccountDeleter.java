/*
 * Signs a user in with Google and Firebase, reports whether that user is new, and handles sign-out
 * and access revocation. configureSignIn must run first, because it builds the sign-in client and
 * is the only place firebaseAuth is assigned. The result intent from that client goes to
 * handleSignInResult. It trades the Google ID token for a Firebase credential, then looks up
 * "Users" records by e-mail and reports through AuthCallback. signOut and delete work on the
 * GoogleApiClient from FenvoVel.getAppComponent(). Each of these three flows writes the "LoggedIn"
 * flag in the default shared preferences when it succeeds.
 */
package com.fenvovel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AccountDeleter {

    com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient;
    FirebaseAuth firebaseAuth;
    Context context;
    /**
     * Set only by the two-argument constructor. handleSignInResult and the Firebase step report
     * through it, so a deleter made with the one-argument constructor must not be handed sign-in
     * results.
     */
    AuthCallback listener;
    /**
     * Editor on the default shared preferences, the same file ThemeManager reads its "Theme" key
     * from; each write here is committed at once.
     */
    SharedPreferences.Editor prefsEditor;

    public AccountDeleter(Context context) {
        this.context = context;
        this.prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public AccountDeleter(Context context, AuthCallback listener) {
        this.context = context;
        this.listener = listener;
        this.prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is passed, with no access token; getIdToken has one because
        // configureSignIn requests it with the web client id.
        final com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Runs only after Firebase sign-in succeeds, so getCurrentUser() is
                            // the account just signed in and its e-mail is the lookup key.
                            FirebaseDatabase.getInstance().getReference("Users")
                                    .orderByChild("userEmail")
                                    .equalTo(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // No user record with this e-mail yet
                                            if (dataSnapshot.getChildrenCount() == 0) {
                                                // newUser is true only for zero matches; one or more
                                                // matching records, for example a count of 1, give
                                                // false.
                                                listener.onResult(true);
                                            } else listener.onResult(false);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            listener.onError(databaseError.getMessage());
                                        }
                                    });
                            // Written as soon as Firebase sign-in succeeds, before the Users query
                            // above answers; commit saves synchronously.
                            prefsEditor.putBoolean("LoggedIn", true).commit();
                        } else {
                            // On a Firebase sign-in failure no flag is written, and the listener
                            // gets the exception's localized message.
                            listener.onError(task.getException().getLocalizedMessage());
                        }

                    }
                });

    }

    /**
     * Requests an ID token, which the Firebase credential step needs, plus the e-mail and profile.
     * Call this before getSignInClient or handleSignInResult, since both rely on fields set here.
     */
    public void configureSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        firebaseAuth = FirebaseAuth.getInstance();
        signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(context, gso);
    }

    /**
     * data is the intent returned from the sign-in flow. On success the account moves on to
     * Firebase; otherwise the listener receives the Google status message.
     */
    public void handleSignInResult(Intent data) {
        com.google.android.gms.auth.api.signin.GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();

            firebaseAuthWithGoogle(account);
        } else listener.onError(result.getStatus().getStatusMessage());
    }


    /**
     * Signs out of Google first. Only when that succeeds do Firebase sign-out, clearing LoggedIn
     * and onSignedOut follow, in that order. On failure nothing local changes and onError gets a
     * fixed message.
     */
    public void signOut(final SignOutCallback callback) {
        com.google.android.gms.common.api.GoogleApiClient googleApiClient = FenvoVel.getAppComponent().getGoogleApiClient();
        Auth.GoogleSignInApi.signOut(googleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        if (status.isSuccess()) {
                            FirebaseAuth.getInstance().signOut();
                            prefsEditor.putBoolean("LoggedIn", false).commit();
                            callback.onSignedOut();
                        } else callback.onError("Try after sometime");
                    }
                });
    }

    /**
     * Last stage of deleting an account, after the user and its records are gone: revokes the
     * Google access, then clears the LoggedIn flag before callback runs.
     */
    public void delete(final Callback callback) {
        com.google.android.gms.common.api.GoogleApiClient googleApiClient = FenvoVel.getAppComponent().getGoogleApiClient();
        // On a failed revocation the LoggedIn flag is left as it was, and onFailure gets the same
        // fixed message that signOut uses.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        if (status.isSuccess()) {
                            prefsEditor.putBoolean("LoggedIn", false).commit();
                            callback.onSuccess();
                        } else callback.onFailure("Try after sometime");
                    }
                });
    }


    /**
     * Any result other than SUCCESS, such as a missing or outdated Play services install, yields
     * false.
     */
    public boolean isGooglePlayServicesAvailable() {
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    /**
     * Null until configureSignIn has run.
     */
    public com.google.android.gms.auth.api.signin.GoogleSignInClient getSignInClient() {
        return signInClient;
    }

    public interface SignOutCallback {
        void onSignedOut();

        void onError(String message);
    }

    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * newUser is true when no "Users" record has the signed-in e-mail.
     */
    public interface AuthCallback {
        void onResult(boolean newUser);

        void onError(String message);
    }
}
