// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
// Keeps the short name that com.google.android.gms.internal.ll uses: an app-install ad.
package com.google.android.gms.ads.formats;

public abstract class f {
    /** Listener told of each app-install ad. */
    public interface a {
        void a(f ad);
    }
}
