/*
 * Checks that two calls of listener.a with the same lc put two separate ld entries into the list
 * handed to ll, and that each entry keeps that same lc in its field a.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.formats.f;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class llTest {

    @Test
    public void eachAppInstallAdReachesTheListenerAsANewAd() {
        List<f> ads = new ArrayList<>();
        ll listener = new ll(ads::add);
        lc mapper = new lc();
        listener.a(mapper);
        listener.a(mapper);
        assertEquals(2, ads.size());
        assertNotSame(ads.get(0), ads.get(1));
        assertSame(mapper, ((ld) ads.get(0)).a);
        assertSame(mapper, ((ld) ads.get(1)).a);
    }
}
