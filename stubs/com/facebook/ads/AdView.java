// Stand-in for an Audience Network banner: an empty view whose loads always fail (no ad server).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.failLater(this, () -> listener);
    }

    public void destroy() {
        listener = null;
    }
}
