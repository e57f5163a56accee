// Stand-in for a Firebase Auth user, made from a Google account; the uid is derived from the
// e-mail.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {

    private final String uid;
    private final GoogleSignInAccount account;

    FirebaseUser(GoogleSignInAccount account) {
        this.account = account;
        byte[] key = account.getEmail().toLowerCase().getBytes(StandardCharsets.UTF_8);
        // Real Firebase assigns uids itself; here one e-mail, in any letter case, always yields
        // the same uid.
        this.uid = UUID.nameUUIDFromBytes(key).toString().replace("-", "").substring(0, 28);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getEmail() {
        return account.getEmail();
    }

    public Uri getPhotoUrl() {
        return account.getPhotoUrl();
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential.account == null || !credential.account.getEmail().equalsIgnoreCase(getEmail())) {
            return Tasks.forException(new FirebaseException("The credential does not belong to this user"));
        }
        return Tasks.forResult(null);
    }

    /**
     * Always succeeds here; real Firebase can demand a recent sign-in first.
     */
    public Task<Void> delete() {
        if (this == FirebaseAuth.currentUser) {
            FirebaseAuth.currentUser = null;
        }
        return Tasks.forResult(null);
    }
}
