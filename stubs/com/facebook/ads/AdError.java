// Stand-in for Audience Network: why an ad did not load. Every load here fails with NO_SERVER.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {

    static final AdError NO_SERVER = new AdError("No ad server here: the Audience Network stand-in serves no ads");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    // Answers a load after the call returns, to the listener set by then (none: dropped).
    static void failLater(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onError(ad, NO_SERVER);
            }
        });
    }
}
