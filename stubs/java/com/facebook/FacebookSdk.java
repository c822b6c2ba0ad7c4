// Stand-in for the Facebook SDK: sign-in is a service that cannot be reached here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Nothing needs setting up: the Graph client reads its base URL when it sends a request. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
