/*
 * Robolectric shadow of the application package manager that fills in one signature whenever the
 * package info it returns has none, so code reading info.signatures gets a non-null array.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** The host's package is unsigned, while a device always signs it: give it one signature. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Only a missing array is replaced; a package that already has signatures keeps them.
        if (info.signatures == null) {
            info.signatures = new Signature[]{new Signature("00")};
        }
        return info;
    }
}
