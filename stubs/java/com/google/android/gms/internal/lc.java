// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
// Keeps the short name that ll uses: the mapper of one app-install ad.
package com.google.android.gms.internal;

public class lc {
}
