/*
 * Application subclass that stores itself in a static field at startup, logs a Base64 SHA digest
 * of each signature the package is signed with, and lazily builds one Volley request queue that
 * addToRequestQueue tags and feeds. getInstance returns null until onCreate has run.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private RequestQueue requestQueue;

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        printKeyHash();
    }

    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.studio.sang.videodownloaderforfacebook",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest is made for each signature, so each log line holds the hash of
                // exactly one signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and then reused, and the application context keeps it
        // from holding on to any activity.
        if (requestQueue == null) {
            requestQueue = Volley
                    .newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets every request added here be cancelled together with cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
