// Stand-in for the Google mobile ads SDK, which no registry here serves. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An ad view that stays empty. */
public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad size or unit ID is required here; the SDK's loadAd throws without them.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
