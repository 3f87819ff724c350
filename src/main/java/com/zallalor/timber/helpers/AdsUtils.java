/*
 * Thin helpers for ads: one loads the native ad view, one sets that view's visibility, and one
 * forwards to the app-wide interstitial.
 */
package com.zallalor.timber.helpers;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zallalor.timber.TimberApp;

public class AdsUtils {

    public static void loadNativeAds(NativeExpressAdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Pass View.GONE to give the ad's space to the content, or View.VISIBLE to bring the ad back.
     */
    public static void hideOrShowNativeAds(NativeExpressAdView adView, int visibility) {
        adView.setVisibility(visibility);
    }

    /**
     * Shows the full-screen ad if one is ready now. An ad that was just shown is used up, so a
     * call right after TimberApp.showFullAds shows no second one.
     */
    public static void forceShowAds() {
        TimberApp.getInstance().showFullAds();
    }
}
