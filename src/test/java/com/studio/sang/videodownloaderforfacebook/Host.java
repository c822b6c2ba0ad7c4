/*
 * Shared test support: starts the replacement Graph server and repoints the Graph client at it
 * through a system property. It also writes per-test JSON data folders, signs a user in, opens
 * MainActivity sections, presses dialog buttons, reads DownloadManager requests and drives the
 * Robolectric main looper. Because the base URL is one global property, the server started last is
 * the one every later Graph request reaches. The waits advance the looper clock alongside real
 * time, because answers come in from network threads.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import graphserver.GraphServer;

/** What the tests share: the Graph replacement server, a signed-in user and a bounded wait. */
final class Host {
    static final Path SHIPPED_DATA = Paths.get("stubs/graph/data");

    private Host() {
    }

    /** Serves the folder on a free loopback port and points the app's Graph client at it. */
    static HttpServer graph(Path folder) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        HttpServer server = GraphServer.start(0, folder);
        System.setProperty(GraphRequest.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** A data folder whose Graph path answers with count items, each made by item from its index. */
    static Path data(String path, int count, IntFunction<String> item) throws Exception {
        Path folder = Files.createTempDirectory("graph");
        // The Graph path becomes a file path plus .json: me/videos/uploaded gives
        // me/videos/uploaded.json, and its parent folders are created first.
        Path file = folder.resolve(path + ".json");
        Files.createDirectories(file.getParent());
        // The items are joined into a JSON array: count 2 with an item of {} writes [{},{}], and
        // count 0 writes [].
        Files.write(file, IntStream.range(0, count).mapToObj(item)
                .collect(Collectors.joining(",", "[", "]")).getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /** A video as the Graph API lists it. */
    static String video(int i) {
        // Video i has id v<i>, owner Owner <i>, title Title <i> and a source written as
        // {server}/v<i>.mp4; the tests expect it to play as the server's base plus /v<i>.mp4.
        return "{\"id\":\"v" + i + "\",\"from\":{\"name\":\"Owner " + i + "\"},\"title\":\"Title " + i
                + "\",\"source\":\"{server}/v" + i + ".mp4\",\"picture\":\"\","
                + "\"created_time\":\"2016-01-02T03:04:05+0000\"}";
    }

    /** The rows of a list, without its header and footer; -1 before it has an adapter. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Unwrapping the header adapter keeps header and footer views out of the count: a list
        // with one header, 25 rows and a footer still gives 25.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** Scrolls to the end, as a user would to see more. */
    static void scrollToEnd(ListView list) {
        // getCount here includes header and footer views, so the last position is the footer
        // whenever one is shown.
        list.setSelection(list.getCount() - 1);
    }

    /**
     * Takes the network away and points the Graph client at a server that only counts what reaches
     * it.
     */
    static AtomicInteger offline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, NetworkUtils.isConnected reports false.
        shadowOf(manager).setActiveNetworkInfo(null);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Each request is counted, then answered with a 404 and no body (length -1).
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(GraphRequest.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return requests;
    }

    /** What a sign-in leaves behind: the current token and the keys LoginFb stores. */
    static void signIn(Context context) {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "app", "100",
                Arrays.asList("user_videos"), null, null, null, null));
        // commit writes at once, so the values are in place before the next screen is built.
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "tok").putString("user_id", "100").commit();
    }

    /** Opens the section that the menu's row position - 1 opens. */
    static MainActivity section(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", position))
                .setup().get();
        // Runs the work the activity posted to the main thread during setup, before the test reads
        // any views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The Play/Download/Cancel dialog now showing: its message, after which the button is pressed. */
    static String pressInDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the press, because pressing a button dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        // Lets the work the button posted to the main thread run before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Where the latest download goes. */
    static String lastDownload() {
        ShadowDownloadManager downloads = downloads();
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getDestination().getPath();
    }

    static File videoFolder() {
        return new File(Environment.getExternalStorageDirectory(), "MyFBVideos");
    }

    /**
     * Runs the main looper until no answer has arrived for five rounds, so that no request of this
     * test answers into the next one.
     */
    static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 5; ) {
            // The real sleep lets network threads deliver. A round counts as quiet only if nothing
            // was queued during it, and any arrival restarts the count.
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // Advances the looper clock so that delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper, its clock included, until the condition holds or ten seconds pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten seconds are wall-clock time, separate from the looper clock advanced below.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
