// Stand-in for Google Mobile Ads' interstitial: there is no ad server here, so none ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial " + adUnitId + " requested; no ad server, none loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
