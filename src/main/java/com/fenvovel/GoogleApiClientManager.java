package com.fenvovel;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.b_2;

/**
 * Builds its client and starts connecting on construction, registering itself for both callback
 * kinds; all three callbacks are empty, so connection outcomes are not acted on.
 */
public class GoogleApiClientManager implements f.b, f.c {

    Context context;
    f googleApiClient;

    public GoogleApiClientManager(Context context) {
        this.context = context;
        buildGoogleApiClient();
        connect();
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new f.a(context)
                .a(a_2.e)
                .a((f.b) this)
                .a((f.c) this)
                .b();
    }

    public void connect() {
        if (googleApiClient != null) {
            googleApiClient.e();
        }
    }

    @Override
    public void b(b_2 result) {

    }

    @Override
    public void a(int i) {

    }

    public f getGoogleApiClient() {
        return googleApiClient;
    }

    @Override
    public void a(Bundle bundle) {

    }
}
