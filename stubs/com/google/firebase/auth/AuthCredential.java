// Stand-in for a Firebase Auth credential: the Google account its id token belongs to, or none.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class AuthCredential {

    final GoogleSignInAccount account;

    AuthCredential(GoogleSignInAccount account) {
        this.account = account;
    }
}
