/*
 * Forwards each incoming mapper to the stored listener, after wrapping it in a new ld that b
 * builds.
 */
package com.google.android.gms.internal;

@qa
public class ll extends lg.a {
    private final com.google.android.gms.ads.formats.f.a a;

    public ll(com.google.android.gms.ads.formats.f.a listener) {
        this.a = listener;
    }

    ld b(lc appInstallAdMapper) {
        return new ld(appInstallAdMapper);
    }

    @Override
    public void a(lc appInstallAdMapper) {
        this.a.a(b(appInstallAdMapper));
    }
}
