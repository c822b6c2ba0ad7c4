/*
 * Starts the app as the launcher would, from the manifest's launch intent. It then checks that the
 * first screen is LoginFb, that it runs inside AppController, and that this is the same object
 * AppController.getInstance returns.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromTheManifestStartsUnderAppController() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.studio.sang.videodownloaderforfacebook");
        // The class name comes from the intent's component, so this test notices any change of
        // launcher activity in the manifest.
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof LoginFb);
        assertTrue(activity.getApplication() instanceof AppController);
        assertEquals(activity.getApplication(), AppController.getInstance());
    }
}
