/*
 * Drives LoginFb through its sign-in results and through its startup check of the stored token.
 * Each test starts signed out. answer taps the login button and feeds a result back to the
 * activity the button started. The stored preferences, the current AccessToken, the status text
 * and the next started activity then show what LoginFb did with that result.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginFb login;
    private ShadowActivity shadow;

    @Before
    public void startSignedOut() {
        // Clears any current token left over from another test, so the screen starts signed out.
        LoginManager.getInstance().logOut();
        login = Robolectric.buildActivity(LoginFb.class).setup().get();
        shadow = shadowOf(login);
    }

    /** Taps the login button and answers the sign-in request it made with the given result. */
    private void answer(int resultCode, Intent data) {
        login.findViewById(R.id.login_buttonfb).performClick();
        // The button must have started an activity for result; its intent is used to route the
        // answer back.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, resultCode, data);
    }

    private String status() {
        return ((TextView) login.findViewById(R.id.textViewfb)).getText().toString();
    }

    @Test
    public void signInStoresTheAccountAndOpensTheMenu() {
        // A successful result carries the token, user id, app id and granted permissions as
        // extras.
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "EAAB").putExtra("user_id", "42")
                .putExtra("application_id", "777")
                .putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList("user_videos", "email"))));

        SharedPreferences prefs = login.getSharedPreferences("MyPrefs", 0);
        assertEquals("42", prefs.getString("user_id", null));
        assertEquals("EAAB", prefs.getString("token", null));
        assertEquals("777", prefs.getString("app_id", null));
        // The permissions are kept as a string set under the key ee.
        assertEquals(new HashSet<>(Arrays.asList("user_videos", "email")), prefs.getStringSet("ee", null));
        assertEquals("42", AccessToken.getCurrentAccessToken().getUserId());
        assertEquals(ListView_Recycler.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // On success the menu opens and the login screen closes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelAndFailureOnlySetTheStatus() {
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("Login attempt cancelled.", status());
        // RESULT_OK without any extras counts as a failure, not a sign-in.
        answer(Activity.RESULT_OK, new Intent());
        assertEquals("Login attempt failed.", status());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theStoredTokenDecidesAfterHalfASecond() {
        // The token check runs after half a second of looper time; with no token it only shows a
        // toast and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Logged Out", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        Host.signIn(RuntimeEnvironment.getApplication());
        LoginFb again = Robolectric.buildActivity(LoginFb.class).setup().get();
        // Even with a stored token nothing happens at once; the menu opens only after the
        // half-second wait.
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ListView_Recycler.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
