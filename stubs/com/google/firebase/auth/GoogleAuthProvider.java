// Stand-in for Firebase Auth's Google provider: a token names the account the sign-in stand-in
// last handed out with it.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(null);
        boolean known = last != null && idToken != null && idToken.equals(last.getIdToken());
        return new AuthCredential(known ? last : null);
    }
}
