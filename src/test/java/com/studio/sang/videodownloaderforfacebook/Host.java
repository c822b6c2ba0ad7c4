package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import graphserver.GraphServer;

/** What the tests share: the Graph replacement server, a signed-in user and a bounded wait. */
final class Host {
    static final Path SHIPPED_DATA = Paths.get("stubs/graph/data");

    private Host() {
    }

    /** Serves the folder on a free loopback port and points the app's Graph client at it. */
    static HttpServer graph(Path folder) throws Exception {
        HttpServer server = GraphServer.start(0, folder);
        System.setProperty(GraphRequest.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** What a sign-in leaves behind: the current token and the keys LoginFb stores. */
    static void signIn(Context context) {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "app", "100",
                Arrays.asList("user_videos"), null, null, null, null));
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("token", "tok").putString("user_id", "100").commit();
    }

    /** Runs the main looper, its clock included, until the condition holds or ten seconds pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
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
