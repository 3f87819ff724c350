/*
 * One interstitial ad serves the whole process: onCreate builds it and starts its first load, and
 * screens reach it through the static instance to show it when they are left.
 */
package com.zallalor.timber;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the app's full-screen ad loaded, so that screens can show it when they are left.
 */
public class TimberApp extends Application {

    /**
     * Set in onCreate, which the platform runs before any activity starts, so getInstance returns
     * null only before the app has started.
     */
    private static TimberApp mInstance;
    private InterstitialAd mInterstitialAd;

    public static TimberApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the full-screen ad when one is loaded, then loads the next; a shown ad is used up.
     */
    public void showFullAds() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
