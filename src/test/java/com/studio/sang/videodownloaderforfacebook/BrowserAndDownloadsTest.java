/*
 * Exercises MainActivity's in-app browser section and its downloads grid. The browser test follows
 * one video to the Play/Download dialog: Play starts a video/mp4 viewer on the URL, Download
 * queues a DownloadManager request into MyFBVideos, and a name that climbs out of that folder is
 * refused. The grid tests either fill the folder or leave it out, then read the adapter that
 * MainActivity builds from it.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BrowserAndDownloadsTest {

    @Test
    public void browserCatchesAVideoToPlayOrDownload() {
        MainActivity main = Host.section(1);
        BrowserFragment browser = (BrowserFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView web = main.findViewById(R.id.webView);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());
        // The fragment itself is the object exposed to page script under the name
        // DownloaderInterface.
        assertSame(browser, shadowOf(web).getJavascriptInterface("DownloaderInterface"));
        // Facebook's own pages stay in the WebView (false), while any other address goes to an
        // outside activity with that URI, as the next lines check.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/watch"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page"));
        assertEquals(Uri.parse("https://outside.example/page"), shadowOf(main).getNextStartedActivity().getData());

        browser.processVideoToDownload("https://video.example/v.mp4", "clip7");
        assertEquals("Save As: \n  clip7", Host.pressInDialog(DialogInterface.BUTTON_POSITIVE));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://video.example/v.mp4"), play.getData());
        assertEquals("video/mp4", play.getType());

        browser.processVideoToDownload("https://video.example/v.mp4", "clip7");
        Host.pressInDialog(DialogInterface.BUTTON_NEGATIVE);
        // Doubled slashes in the destination are collapsed before it is compared with clip7.mp4 in
        // the videos folder.
        assertEquals(new File(Host.videoFolder(), "clip7.mp4").getPath(), Host.lastDownload().replace("//", "/"));

        browser.processVideoToDownload("https://video.example/v.mp4", "../../escape");
        Host.pressInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Invalid file name", ShadowToast.getTextOfLatestToast());
        // The refused name queues nothing, so only the clip7 download from above is counted.
        assertEquals(1, Host.downloads().getRequestCount());
    }

    @Test
    public void downloadsFolderIsAGridOfItsFiles() throws Exception {
        Host.videoFolder().mkdirs();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            new File(Host.videoFolder(), name).createNewFile();
        }
        MainActivity main = Host.section(2);
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        HashSet<String> labels = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_label)).getText().toString());
        }
        // The labels are compared as a set, because the order in which the folder lists its files
        // is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("a.mp4", "b.mp4")), labels);

        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        // The expected file is taken from the clicked cell's own label, so the check holds
        // whichever file sits at position 1.
        assertEquals(Uri.fromFile(new File(Host.videoFolder(), ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString())), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void noDownloadsFolderSaysSo() {
        GridView grid = Host.section(2).findViewById(R.id.gridView1);
        assertEquals("There is no file", ShadowToast.getTextOfLatestToast());
        // This test relies on the folder not existing: in that case a toast is shown and there is
        // no adapter at all, not even an empty one.
        assertNull(grid.getAdapter());
    }
}
