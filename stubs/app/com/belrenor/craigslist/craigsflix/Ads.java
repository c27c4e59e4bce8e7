package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.util.Log;

/**
 * STAND-IN for the ad SDK, which no registry here serves. It shows no ad: it only logs which ad
 * unit a screen asked for, so the screens run as they would with ads that failed to load.
 */
public class Ads {

    public static void initBanner(Activity activity, String adUnitId) {
        Log.i("Ads", "no banner (stand-in) for " + activity.getClass().getSimpleName() + ", unit " + adUnitId);
    }

    public static void initInterstitial(Activity activity, String adUnitId) {
        Log.i("Ads", "no interstitial (stand-in) for " + activity.getClass().getSimpleName() + ", unit " + adUnitId);
    }
}
