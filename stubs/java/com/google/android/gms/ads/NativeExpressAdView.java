// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An ad view that stays empty. */
public final class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs no ad size or unit ID, unlike the SDK.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
