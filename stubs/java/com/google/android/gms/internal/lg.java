// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
// Keeps the short name that ll uses: the app-install ad listener interface and its base class.
package com.google.android.gms.internal;

public interface lg {
    void a(lc appInstallAdMapper);

    abstract class a implements lg {
    }
}
