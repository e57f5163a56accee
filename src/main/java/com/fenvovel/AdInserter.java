/*
 * Builds Audience Network banner and interstitial ads for screens: it inserts banner views into a
 * mixed item list at a fixed spacing, loads those banners one at a time, pins one banner to the
 * bottom of a CoordinatorLayout, and shows an interstitial once it is loaded. The spacing lives in
 * the static adInterval. The layout made by insertBannerAds, the step used by loadAdsFrom and any
 * adapter that reads adInterval agree only while no other instance changes it. Ads created here
 * are held in fields or in the list, so destroyAds or the list's owner can release them.
 */
package com.fenvovel;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class AdInserter {

    Context context;
    /**
     * Shared by every instance and read by list adapters to tell ad rows from item rows; the
     * three-argument constructor overwrites it for the whole app.
     */
    public static int adInterval = 4;
    ArrayList<Object> items;
    AdView bannerAd;

    public AdInserter(Context context){
        this.context = context;
    }

    public AdInserter(Context context, ArrayList<Object> items, Integer interval){
        this.items = items;
        this.context = context;
        // A null interval keeps whatever spacing was set last, or 4 if none was.
        if(interval != null){
            AdInserter.adInterval = interval;
        }
    }
    /**
     * Both switches default to true, so ads show until the BANNER_ADS or INTERSTITIAL_ADS
     * preference is stored as false.
     */
    public static boolean isBannerAdsEnabled(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("BANNER_ADS", true);
    }

    public static boolean isInterstitialAdsEnabled(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("INTERSTITIAL_ADS", true);
    }

    // Puts a banner at every adInterval-th position of the list
    public ArrayList<Object> insertBannerAds(){
        // Works in place on items and returns the same list. Each pass inserts at i and then skips
        // adInterval slots, so with 5 items and adInterval 4 the ads land at 0 and 4 and the size
        // becomes 7; i = 8 then ends the loop. An empty list gets no ad. Each pass also grows the
        // list by one, so the loop ends only when adInterval is above 1.
        int i = 0;
        while (i <items.size()){
            AdView adView = new AdView(context, context.getResources().getString(R.string.facebook_banner_ad_id), AdSize.BANNER_HEIGHT_50);
            items.add(i, adView);
            i+=adInterval;
        }
        return items;
    }


    public void addBannerAd(CoordinatorLayout coordinatorLayout){
        // Kept in bannerAd so destroyAds can release it.
        bannerAd = new AdView(context, context.getResources().getString(R.string.facebook_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        coordinatorLayout.addView(bannerAd, layoutParams);
        bannerAd.loadAd();
    }

    public void loadAds(ArrayList<Object> items){
        loadAdsFrom(0, items);
    }


    // Loads the banners one after another; the next starts once the current one has loaded or failed
    private void loadAdsFrom(int index, final ArrayList<Object> items){
        // Steps by adInterval, matching the positions insertBannerAds fills; the chain stops at
        // the end of the list or at the first stepped position that holds no AdView.
        if(index >= items.size()){
            return;
        }
        Object o = items.get(index);
        if(o instanceof AdView){
            AdView  adView = (AdView) o;
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    // The next load starts only from a callback, so at most one banner request is
                    // in flight.
                    loadAdsFrom(index+adInterval, items);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    loadAdsFrom(index+adInterval, items);
                }
            });
            adView.loadAd();
        }
    }

    InterstitialAd interstitialAd;
    /**
     * Must run before loadInterstitialAd, which uses this field without a null check;
     * showInterstitialAd does nothing while it is null.
     */
    public void createInterstitialAd(){
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial_ad_id));
    }
    public InterstitialAd getInterstitialAd(){
        return interstitialAd;
    }
    public void loadInterstitialAd(){
        interstitialAd.loadAd();
    }
    /**
     * Set once show() is called on an ad that was already loaded, and cleared on dismissal, so a
     * later onAdLoaded does not show the ad again.
     */
    boolean interstitialShown = false;
    public void showInterstitialAd(final InterstitialCallback callback){
        if(interstitialAd != null){

            // Replaces any listener set earlier, so only the latest callback hears of dismissal or
            // errors.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialShown = false;
                    callback.onDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i("ERROR",adError.getErrorMessage());
                    callback.onError(adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Covers an ad that was not loaded yet at call time: it is shown as soon as
                    // loading finishes, though the flag is not set on this path.
                    if (!interstitialShown) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // An ad that is already loaded is shown at once; otherwise display waits for
            // onAdLoaded above.
            if (!interstitialShown && interstitialAd.isAdLoaded()){
                interstitialAd.show();
                interstitialShown = true;
            }
        }
    }

    /**
     * Releases only the ads held in fields; banners inserted into a list are destroyed by the
     * list's owner.
     */
    public void destroyAds(){
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        if(bannerAd != null){
            bannerAd.destroy();
        }
    }

    public interface InterstitialCallback{
        void onError(AdError error);
        void onDismissed();
    }
}
