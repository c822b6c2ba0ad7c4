/*
 * Reports whether the device has a connected active network, as the system ConnectivityManager
 * sees it; both public methods always give the same answer.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is connected; the screens check it before each Graph request.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and that counts as not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
