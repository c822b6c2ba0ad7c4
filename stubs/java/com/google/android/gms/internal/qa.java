// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
// Keeps the short name that ll uses: the marker annotation on the ad library's classes.
package com.google.android.gms.internal;

public @interface qa {
}
