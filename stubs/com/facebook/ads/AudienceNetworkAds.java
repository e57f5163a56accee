// Stand-in for Audience Network start-up: nothing to start without an ad server.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
