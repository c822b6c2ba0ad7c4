// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad, which the SDK's class has.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
