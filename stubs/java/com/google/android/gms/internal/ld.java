// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
// Keeps the short name that ll uses: an app-install ad made from its mapper.
package com.google.android.gms.internal;

import com.google.android.gms.ads.formats.f;

public class ld extends f {
    final lc a;

    public ld(lc appInstallAdMapper) {
        this.a = appInstallAdMapper;
    }
}
