/*
 * Robolectric tests of the app's navigation: the menu's ten rows, the position each row passes to
 * MainActivity, what MainActivity does for each position, and the preferences rows. Every test
 * starts from Host.signIn, and each MainActivity comes from Host.section with the position under
 * test. Positions 1 to 7 must fill R.id.fragment_container, 8 and 9 must start a store URI and
 * finish, and 10 must clear the token and open LoginFb. Store links are checked once with
 * Robolectric's defaults, giving market: URIs, and once after onlyABrowser, giving the http Play
 * URLs.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void signIn() {
        Host.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void menuListsTenRowsThatOpenTheirSection() {
        ListView_Recycler menu = Robolectric.buildActivity(ListView_Recycler.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // setup() has already run onCreate through onResume, so the storage permission must have
        // been requested during start-up; the test never answers that request.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        RecyclerView rows = menu.findViewById(R.id.recycler_view);
        // A RecyclerView binds view holders only during layout, and all ten rows must fit in this
        // 480 by 2000 pixel area, or findViewHolderForAdapterPosition returns null and the loop
        // throws.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals(10, rows.getAdapter().getItemCount());
        String[] labels = {"Homepage", "My Downloaded Video", "Timeline Video", "My Uploaded Video", "My Tagged Video",
                "Pages Video", "Groups Video", "Rate App", "More App", "Logout"};
        for (int n = 0; n < 10; n++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(n);
            assertEquals(labels[n], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.imageView_catagory)).getDrawable());
            row.itemView.performClick();
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so
            // each click is checked against its own intent.
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            // Row n starts MainActivity with position n + 1: Homepage sends 1 and Logout sends 10,
            // the same numbers the other tests pass to Host.section.
            assertEquals(n + 1, opened.getIntExtra("position", 0));
        }
        menu.findViewById(R.id.notification).performClick();
        assertEquals(ListActivity_Preferences.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void positionsPickTheirSectionAndListsNeedTheNetwork() throws Exception {
        // The returned counter must still read 0 at the end, so no section may send a request
        // while offline.
        AtomicInteger requests = Host.offline();
        Class<?>[] sections = {BrowserFragment.class, DownloadedVideosFragment.class, FeedVideosFragment.class,
                VideoListFragment.class, TaggedVideosFragment.class, PagesFragment.class, GroupsFragment.class};
        for (int position = 1; position <= 7; position++) {
            // Clearing the toast record each round stops getTextOfLatestToast from passing on a
            // toast shown for an earlier position.
            ShadowToast.reset();
            MainActivity main = Host.section(position);
            assertEquals(sections[position - 1],
                    main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            // Positions 1 and 2, the browser and the downloaded videos, are not expected to toast;
            // from position 3, the feed, every section must.
            if (position >= 3) {
                assertEquals("Please Connect to Internet Connection", ShadowToast.getTextOfLatestToast());
            }
        }
        for (Class<? extends Activity> screen : Arrays.asList(Pages_Video_show.class, Groups_Video_show.class)) {
            ShadowToast.reset();
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "1")).setup();
            assertEquals("Please Connect to Internet Connection", ShadowToast.getTextOfLatestToast());
        }
        MainActivity main = Host.section(1);
        main.findViewById(R.id.notification).performClick();
        assertEquals(ListActivity_Preferences.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A request sent from a background thread, as GraphRequest.executeAsync sends them, could
        // reach the counter late; the pause lets it be counted before the check.
        Thread.sleep(200);
        assertEquals(0, requests.get());
    }

    /** A device with a web browser and no store app. */
    private static void onlyABrowser() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException when nothing
        // resolves an intent, so market: intents fail and only http views reach this browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        // startActivity resolves implicit intents as if CATEGORY_DEFAULT were set, so without this
        // category the filter would never match.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void storeAndPublisherPositionsLeaveForTheStore() throws Exception {
        // Position 9 is More App; with activity checking off by default, the market: search starts
        // even though no store is installed.
        MainActivity store = Host.section(9);
        assertEquals(Uri.parse("market://search?q=pub:Example Apps"), shadowOf(store).getNextStartedActivity().getData());
        assertTrue(store.isFinishing());

        // From here on market: intents have no handler, so positions 8 and 9 must fall back to the
        // Play web URLs.
        onlyABrowser();
        MainActivity rate = Host.section(8);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.studio.sang.videodownloaderforfacebook"),
                shadowOf(rate).getNextStartedActivity().getData());
        assertTrue(rate.isFinishing());
        MainActivity more = Host.section(9);
        assertEquals(Uri.parse("http://play.google.com/store/search?q=pub:Example Apps"), shadowOf(more).getNextStartedActivity().getData());
        assertTrue(more.isFinishing());
    }

    @Test
    public void anyOtherPositionLogsOut() {
        MainActivity main = Host.section(10);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginFb.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRateMoreAppsAndLogout() throws Exception {
        ListActivity_Preferences settings = Robolectric.buildActivity(ListActivity_Preferences.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        // r3 rates the app, r2 opens the publisher search and r1 logs out; r2 is clicked twice to
        // see the market: URI and then the web fallback.
        settings.findViewById(R.id.r3).performClick();
        assertEquals(Uri.parse("market://details?id=com.studio.sang.videodownloaderforfacebook"),
                shadow.getNextStartedActivity().getData());
        settings.findViewById(R.id.r2).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Example Apps"), shadow.getNextStartedActivity().getData());
        onlyABrowser();
        settings.findViewById(R.id.r2).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/search?q=pub:Example Apps"), shadow.getNextStartedActivity().getData());
        settings.findViewById(R.id.r1).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginFb.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The settings screen finishes after logout, so it does not stay behind LoginFb.
        assertTrue(settings.isFinishing());
    }
}
