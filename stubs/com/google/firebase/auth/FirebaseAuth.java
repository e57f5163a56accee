// Stand-in for Firebase Auth: signs in with a Google credential; the current user lives in memory
// for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The task is already complete here; real Firebase Auth finishes sign-in asynchronously over
     * the network.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.account == null) {
            return Tasks.forException(new FirebaseException("No Google account has this id token"));
        }
        final FirebaseUser user = new FirebaseUser(credential.account);
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
