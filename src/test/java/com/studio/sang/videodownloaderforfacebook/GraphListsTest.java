/*
 * Runs each Graph-backed list screen against a local replacement Graph server that serves a data
 * folder, either the shipped stubs or one written for the test. open and videosOf start that
 * server, record its base in server and build the screen. The helpers build rows from the list's
 * adapter and drive the Play/Download dialog. The tests then wait on the main looper for rows,
 * paging footers, toasts, started intents, download paths and thumbnails.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GraphListsTest {
    /**
     * Base of the latest replacement server; expected play URLs are built on it, since the sources
     * in the data are written as {server} followed by a path.
     */
    private String server;

    @Before
    public void signIn() {
        Host.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void settle() throws InterruptedException {
        Host.settle();
    }

    private ListView open(Path data, int position) throws Exception {
        // Each call starts a new server and repoints the Graph client at it before the screen is
        // built, so the screen's first request goes to that server.
        server = "http://127.0.0.1:" + Host.graph(data).getAddress().getPort();
        return Host.section(position).findViewById(R.id.listViewDasd);
    }

    private Activity videosOf(Class<? extends Activity> screen, Path data, String id) throws Exception {
        server = "http://127.0.0.1:" + Host.graph(data).getAddress().getPort();
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", id)).setup().get();
    }

    private static String text(ListView list, int position, int id) {
        // Positions include the list's header views, because getAdapter returns the wrapping
        // adapter; with one header, position 1 is the first item.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The row is built fresh from the adapter, so any position can be clicked whether or not
        // it is on screen.
        list.performItemClick(row, position, 0);
    }

    private static String tap(ListView list, int position) {
        // Positive is the dialog's Play button; the returned text is the dialog message, read
        // before the press.
        click(list, position);
        return Host.pressInDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void download(ListView list, int position) {
        click(list, position);
        Host.pressInDialog(DialogInterface.BUTTON_NEGATIVE);
    }

    /** A tap on the first row opens the screen for that row's id. */
    private static void assertOpens(ListView list, Class<? extends Activity> screen, String id) {
        click(list, 0);
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("id"));
    }

    private static void assertPlayed(Activity activity, String source) {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(source), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    private static void assertDownloadedAs(String name) {
        assertEquals(new File(Host.videoFolder(), name).getPath(), Host.lastDownload().replace("//", "/"));
    }

    /** The width of the picture that the image view shows; 0 for none. */
    private static int width(NetworkImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** Waits for the served 32-pixel picture (not the 48-pixel placeholder) in the row's image view. */
    private static void assertThumbnail(ListView list, int position) throws InterruptedException {
        NetworkImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.imageView);
        // waitUntil fails the test if the served picture has not replaced the placeholder within
        // ten seconds.
        Host.waitUntil(() -> width(image) == 32);
    }

    @Test
    public void timelineShowsVideoPostsAndTakesTheNextPageThroughVolley() throws Exception {
        // Every third item, starting at index 0, is a photo. The first page of 25 items holds 9
        // photos, which leaves 16 rows. The last 5 items (25 to 29) hold 1 photo and add 4 rows,
        // 20 in all, since only video posts are shown.
        ListView list = open(Host.data("me/feed", 30, i -> Host.video(i)
                .replace("{\"id\"", "{\"type\":\"" + (i % 3 == 0 ? "photo" : "video") + "\",\"id\"")), 3);
        Host.waitUntil(() -> Host.rows(list) == 16);
        // Row 0 shows item 1, since item 0 is a photo; the date shows only the day part of
        // created_time.
        assertEquals("Owner 1", text(list, 0, R.id.textView2));
        assertEquals("DATE: 2016-01-02", text(list, 0, R.id.textView_date));
        Host.scrollToEnd(list);
        Host.waitUntil(() -> Host.rows(list) == 20 && list.getFooterViewsCount() == 0);
        assertEquals("Owner 29", text(list, 19, R.id.textView2));

        // The timeline dialog puts the id after a plain newline, without the indent the other
        // lists use.
        assertEquals("Save As:\nv1", tap(list, 0));
        assertPlayed((Activity) list.getContext(), server + "/v1.mp4");
        download(list, 0);
        // Timeline downloads are named by the video id alone.
        assertDownloadedAs("v1.mp4");
    }

    @Test
    public void uploadedVideosSitUnderTheAdHeaderAndDownloadByTitle() throws Exception {
        // The trailing quote in each pattern matches Owner 1 and Owner 3 but not Owner 10 to Owner
        // 19. Item 1's owner becomes a path that climbs out of the folder, and item 3 gets the
        // same owner as item 0.
        ListView list = open(Host.data("me/videos/uploaded", 27, i -> Host.video(i)
                .replace("Owner 1\"", "../../escape\"").replace("Owner 3\"", "Owner 0\"")), 4);
        Host.waitUntil(() -> Host.rows(list) == 25);
        // One header view sits above the rows, so row position p shows item p - 1; position 25 is
        // therefore item 24.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("Owner 0", text(list, 1, R.id.textView2));
        assertEquals("Save As: \n  v0", tap(list, 1));
        assertPlayed((Activity) list.getContext(), server + "/v0.mp4");
        assertEquals("Save As: \n  v24", tap(list, 25));

        download(list, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid file name"));
        assertEquals(0, Host.downloads().getRequestCount());
        download(list, 1);
        assertDownloadedAs("Owner 0_v0.mp4");
        download(list, 4);
        // Uploaded videos are saved as owner, underscore, id; item 3 has the same owner as item 0,
        // so only the id keeps the two file names apart.
        assertDownloadedAs("Owner 0_v3.mp4");

        Host.scrollToEnd(list);
        Host.waitUntil(() -> Host.rows(list) == 27);
    }

    @Test
    public void taggedVideosPageByCursorUntilAnEmptyPage() throws Exception {
        ListView list = open(Host.data("me/videos/tagged", 27, Host::video), 5);
        // Tagged videos come 25 to a page: 25 rows, then 27 after one scroll. A further scroll
        // finds an empty page, which removes the footer and shows the toast.
        Host.waitUntil(() -> Host.rows(list) == 25);
        Host.scrollToEnd(list);
        Host.waitUntil(() -> Host.rows(list) == 27);
        Host.scrollToEnd(list);
        Host.waitUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals("No More Videos", ShadowToast.getTextOfLatestToast());
        assertEquals("Owner 26", text(list, 26, R.id.textView2));
    }

    @Test
    public void likedPagesOpenTheirVideos() throws Exception {
        ListView list = open(Host.SHIPPED_DATA, 6);
        Host.waitUntil(() -> Host.rows(list) == 2);
        assertEquals("Cooking Corner", text(list, 0, R.id.textView2));
        assertEquals("Category:Food & Beverage", text(list, 0, R.id.category));
        assertThumbnail(list, 0);
        assertOpens(list, Pages_Video_show.class, "1001");
    }

    @Test
    public void pageVideosListEveryVideoOfThePage() throws Exception {
        Activity page = videosOf(Pages_Video_show.class, Host.SHIPPED_DATA, "1001");
        ListView list = page.findViewById(R.id.listViewDasd);
        Host.waitUntil(() -> Host.rows(list) == 2 && list.getFooterViewsCount() == 0);
        // With just two videos the list ends at once, with the footer gone and the toast shown,
        // and no scroll is needed.
        assertEquals("No More Videos", ShadowToast.getTextOfLatestToast());
        assertEquals("Bread basics", text(list, 1, R.id.textView2));
        assertThumbnail(list, 0);
        // Page videos use the id in both the dialog and the file name: 402 is the second video.
        assertEquals("Save As: \n  402", tap(list, 1));
        assertPlayed(page, server + "/videos/402.mp4");
        download(list, 1);
        assertDownloadedAs("402.mp4");
    }

    @Test
    public void groupsOpenTheirVideos() throws Exception {
        ListView list = open(Host.SHIPPED_DATA, 7);
        Host.waitUntil(() -> Host.rows(list) == 2);
        assertEquals("Film Makers", text(list, 0, R.id.textView2));
        assertOpens(list, Groups_Video_show.class, "2001");
    }

    @Test
    public void aGroupsAnswerThatFailsSaysSo() throws Exception {
        // A single group that lacks the picture field is enough for the screen to give up: it
        // shows the toast and adds no rows.
        ListView list = open(Host.data("me/groups", 1, i -> "{\"id\":\"9\",\"name\":\"No picture\"}"), 7);
        Host.waitUntil(() -> "You are not Admin of Any group".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Host.rows(list));
    }

    @Test
    public void groupVideosNameUntitledOnesFacebookVideo() throws Exception {
        Activity group = videosOf(Groups_Video_show.class, Host.SHIPPED_DATA, "2001");
        ListView list = group.findViewById(R.id.listViewDasd);
        Host.waitUntil(() -> Host.rows(list) == 2 && list.getFooterViewsCount() == 0);
        assertEquals("No More Videos", ShadowToast.getTextOfLatestToast());
        assertEquals("Short film", text(list, 0, R.id.textView2));
        assertEquals("Facebook Video", text(list, 1, R.id.textView2));
        // The dialog and the saved file still use the id, 502, not the Facebook Video label.
        assertEquals("Save As: \n  502", tap(list, 1));
        assertPlayed(group, server + "/videos/502.mp4");
        download(list, 1);
        assertDownloadedAs("502.mp4");
    }

    /** On each list screen: a failed first answer, then a tap on the loading footer and a failed next page. */
    @Test
    public void everyListOutlivesFooterTapsAndFailedAnswers() throws Exception {
        // The page and group video screens both ask for 7/videos, because listOf opens both of
        // them with id 7.
        String[] paths = {"me/feed", "me/videos/uploaded", "me/videos/tagged", "me/likes", "me/groups", "7/videos", "7/videos"};
        for (int screen = 0; screen < paths.length; screen++) {
            // An empty data folder has no file for the path, so the first answer fails. The list
            // must still get an adapter, with 0 rows rather than -1.
            ListView failed = listOf(screen, Files.createTempDirectory("graph"));
            Host.waitUntil(() -> Host.rows(failed) == 0);

            // Timeline items need type video to be shown, and liked pages and groups need a name,
            // a category and a picture object; the other screens take plain videos.
            IntFunction<String> item = screen == 0 ? i -> Host.video(i).replace("{\"id\"", "{\"type\":\"video\",\"id\"")
                    : screen == 3 || screen == 4 ? i -> "{\"id\":\"" + i + "\",\"name\":\"N\",\"category\":\"C\",\"picture\":{\"data\":{\"url\":\"\"}}}"
                    : Host::video;
            Path data = Host.data(paths[screen], 30, item);
            ListView list = listOf(screen, data);
            Host.waitUntil(() -> Host.rows(list) > 0);
            // The loading footer sits just after the last row, at header count plus row count: for
            // example 1 + 25 = 26 on the uploaded list.
            int footer = list.getHeaderViewsCount() + Host.rows(list);
            list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
            // Deleting the file makes the next page's answer fail, so the scroll below must end
            // paging on an error.
            Files.delete(data.resolve(paths[screen] + ".json"));
            Host.scrollToEnd(list);
            Host.waitUntil(() -> list.getFooterViewsCount() == 0);
            Host.settle();
        }
    }

    /** Screens 0-4 are the menu's lists from the timeline on; 5 and 6 are a page's and a group's videos. */
    private ListView listOf(int screen, Path data) throws Exception {
        return screen < 5 ? open(data, screen + 3) : videosOf(screen == 5 ? Pages_Video_show.class : Groups_Video_show.class,
                data, "7").findViewById(R.id.listViewDasd);
    }

    /** A row bound to another item before its first picture came shows the picture of the item it shows now. */
    @Test
    public void aRecycledRowShowsItsOwnPicture() throws Exception {
        AtomicReference<CountDownLatch> late = new AtomicReference<>();
        // Port 0 takes a free port, and the cached pool lets a held /late request wait without
        // blocking the /now one.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.createContext("/", exchange -> {
            boolean isLate = exchange.getRequestURI().getPath().startsWith("/late");
            try {
                if (isLate) {
                    // A /late request is held until this round's latch is opened, or for at most
                    // ten seconds.
                    late.get().await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Late pictures are 16 pixels wide and the others 32, so the width shows which answer
            // the image view holds.
            ImageIO.write(new BufferedImage(isLate ? 16 : 32, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        for (int kind = 0; kind < 2; kind++) {
            // Each round gets a fresh latch; the handler reads it through the reference at request
            // time.
            late.set(new CountDownLatch(1));
            ArrayList<VideoItem> items = new ArrayList<>();
            // The round number in each path keeps the second round from reusing a first-round
            // picture by its URL.
            for (String picture : new String[]{"/late" + kind, "/now" + kind}) {
                VideoItem item = new VideoItem();
                item.setPicture(base + picture);
                item.setCreatedTime("2016-01-02T03:04:05+0000");
                items.add(item);
            }
            BaseAdapter adapter = kind == 0 ? new VideoAdapter(RuntimeEnvironment.getApplication(), items, 1)
                    : new PageAdapter(RuntimeEnvironment.getApplication(), items, 2);
            // The row is first bound to the late item, then recycled for the second item while the
            // late answer is still held.
            View row = adapter.getView(0, null, parent);
            adapter.getView(1, row, parent);
            NetworkImageView image = row.findViewById(R.id.imageView);
            Host.waitUntil(() -> width(image) == 32);
            // The late answer is released only now, and the settle that follows checks that it
            // cannot replace the newer picture.
            late.get().countDown();
            Host.settle();
            assertEquals(32, width(image));
        }
        pictures.stop(0);
    }
}
