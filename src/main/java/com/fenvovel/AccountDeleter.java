package com.fenvovel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.m;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.u;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.h_2;
import com.google.firebase.database.q;

/**
 * Google sign-in bridged to Firebase. configureSignIn must run first, and handleSignInResult needs
 * the constructor that takes an AuthCallback, because every outcome is reported through listener.
 */
public class AccountDeleter {

    com.google.android.gms.auth.api.signin.c signInClient;
    FirebaseAuth firebaseAuth;
    Context context;
    AuthCallback listener;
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

    /**
     * Uses firebaseAuth, so configureSignIn must have run; results arrive later through listener.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        final com.google.firebase.auth.b credential = u.a(acct.b(), null);

        firebaseAuth.a(credential)
                .a(new com.google.android.gms.f.c<com.google.firebase.auth.c>() {
                    @Override
                    public void a(com.google.android.gms.f.h<com.google.firebase.auth.c> task) {
                        if (task.b()) {
                            // Looks up Users whose userEmail matches the value taken from the
                            // current Firebase user.
                            h_2.a().a("Users")
                                    .e("userEmail")
                                    .d(FirebaseAuth.getInstance().a().i())
                                    .a(new q() {
                                        @Override
                                        public void a(b_2 dataSnapshot) {
                                            // No user record with this e-mail yet
                                            if (dataSnapshot.b() == 0) {
                                                // No match counts as a new user, matching the
                                                // newUser parameter of AuthCallback.
                                                listener.onResult(true);
                                            } else listener.onResult(false);
                                        }

                                        @Override
                                        public void a(c_2 databaseError) {
                                            listener.onError(databaseError.b());
                                        }
                                    });
                            // Written once the query is started, not when it answers, so LoggedIn
                            // becomes true even if the lookup then reports an error.
                            prefsEditor.putBoolean("LoggedIn", true).commit();
                        } else {
                            listener.onError(task.e().getLocalizedMessage());
                        }

                    }
                });

    }

    /**
     * Sets both firebaseAuth and signInClient; until it runs, getSignInClient returns null.
     */
    public void configureSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.a(GoogleSignInOptions.f)
                .a(context.getString(R.string.default_web_client_id))
                .b()
                .c()
                .d();

        firebaseAuth = FirebaseAuth.getInstance();
        signInClient = com.google.android.gms.auth.api.signin.a.a(context, gso);
    }

    public void handleSignInResult(Intent data) {
        com.google.android.gms.auth.api.signin.d result = a_2.h.a(data);
        if (result.c()) {
            GoogleSignInAccount account = result.a();

            firebaseAuthWithGoogle(account);
        } else listener.onError(result.b().a());
    }


    public void signOut(final SignOutCallback callback) {
        com.google.android.gms.common.api.f googleApiClient = FenvoVel.getAppComponent().getGoogleApiClient();
        a_2.h.a(googleApiClient)
                .a(new m<Status>() {
                    @Override
                    public void a(com.google.android.gms.common.api.Status status) {
                        // The Firebase session and the LoggedIn flag are cleared before callback
                        // runs, so the callback sees the signed-out state.
                        if (status.d()) {
                            FirebaseAuth.getInstance().d();
                            prefsEditor.putBoolean("LoggedIn", false).commit();
                            callback.onSignedOut();
                        } else callback.onError("Try after sometime");
                    }
                });
    }


    public boolean isGooglePlayServicesAvailable() {
        int resultCode = com.google.android.gms.common.e.a().a(context);
        // Only result code 0 counts as available.
        return (resultCode == 0);
    }

    public com.google.android.gms.auth.api.signin.c getSignInClient() {
        return signInClient;
    }

    public interface SignOutCallback {
        void onSignedOut();

        void onError(String message);
    }

    public interface AuthCallback {
        void onResult(boolean newUser);

        void onError(String message);
    }
}
