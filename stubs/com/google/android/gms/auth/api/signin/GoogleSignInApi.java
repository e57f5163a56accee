// Stand-in for the Google sign-in API: reads the picker's answer, and signs out or revokes by
// forgetting the last account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "No account was chosen"));
        }
        String token = data.getStringExtra(GoogleSignIn.EXTRA_ID_TOKEN);
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra(GoogleSignIn.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignIn.EXTRA_PHOTO_URL),
                token != null ? token : "id-token:" + email);
        GoogleSignIn.lastAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.lastAccount = null;
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Unlike Play services, this only forgets the account; nothing is revoked.
        return signOut(client);
    }
}
