// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Unlike the SDK, loadAd needs no unit ID here.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** No ad is ever loaded here, so the app always goes on without one. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
