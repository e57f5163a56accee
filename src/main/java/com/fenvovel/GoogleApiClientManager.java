/*
 * Builds a GoogleApiClient with the Google sign-in API and starts connecting it in the
 * constructor, so getGoogleApiClient returns a client that has already been asked to connect. The
 * connection callbacks take no action.
 */
package com.fenvovel;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClientManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Context context;
    GoogleApiClient googleApiClient;

    public GoogleApiClientManager(Context context) {
        this.context = context;
        buildGoogleApiClient();
        connect();
    }

    /**
     * Registers this object for connection and failure callbacks; synchronized so that two threads
     * building at once cannot interleave the assignment.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void connect() {
        // Guards against a client that has not been built.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {

    }
}
