/*
 * Reports whether the device has a connected active network, reading fresh state from
 * ConnectivityManager on each call.
 */
package com.fenvovel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    public NetworkChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        // A null result means there is no active network, which counts as disconnected.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
