/*
 * Hosts a WebView on the mobile Facebook site and turns each inline video into a tap target that
 * offers to play or download it. onCreateView enables JavaScript, registers this fragment to the
 * page under the name DownloaderInterface, and installs VideoInjectionClient. That client rewrites
 * every inline-video div so that a tap calls processVideoToDownload with the video's src and
 * videoID. The dialog shown there routes the choice to playVideo, which hands the URL to a viewer
 * app, or to downloadVideo, which queues the file with the system DownloadManager in a MyFBVideos
 * folder on external storage.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

public class BrowserFragment extends Fragment {

    /**
     * Set in onCreateView. VideoInjectionClient injects its scripts through this field rather than
     * through the WebView passed to its callbacks, so onCreateView must run before any page load.
     */
    private WebView webView;
    private static String logTag = "Tag";
    View rootView;

    final Context context = getActivity();

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mainfragment, container, false);

        webView = (WebView) rootView.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // Both the rewrite scripts and the DownloaderInterface calls they install need JavaScript,
        // so without this no video becomes tappable.
        webSettings.setJavaScriptEnabled(true);

        // Adding JS to the WebView
        webView.addJavascriptInterface(BrowserFragment.this, "DownloaderInterface");

        // Keeps Facebook's pages in this view instead of a new application
        webView.setWebViewClient(new VideoInjectionClient());

        // Cookie support (so we're logged in)
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        // CookieSyncManager.getInstance throws unless createInstance has run, which is why the two
        // calls above stay in this order.
        CookieSyncManager.getInstance().startSync();

        // Load the page
        webView.loadUrl("https://m.facebook.com");


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Saves url as <external storage>/MyFBVideos/<name>.mp4. name comes straight from the page's
     * videoID, so the canonical-path test refuses any name that leaves the folder. For example,
     * "../x" resolves to a path ending in /x that does not start with the folder's path, and the
     * method shows "Invalid file name" and returns. Every exception, including one from an
     * unusable url, is reported as "Network Error".
     */
    @SuppressLint("NewApi")
    public void downloadVideo(String url, String name) {
        try {
            String rootPath = Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;

            // mkdir creates only the last level, so the storage root itself must already exist.
            if (!new File(rootPath).exists()) {
                new File(rootPath).mkdir();
            }

            File videoFile = new File(rootPath, name + ".mp4");
            // The trailing separator stops a sibling folder such as MyFBVideosX from passing the
            // prefix test.
            String rootCanonical = new File(rootPath).getCanonicalPath() + File.separator;
            if (!videoFile.getCanonicalPath().startsWith(rootCanonical)) {
                Toast.makeText(getActivity(), "Invalid file name", Toast.LENGTH_SHORT).show();
                return;
            }
            //Android needs this
            String path = "file://" + rootPath + "/" + name + ".mp4";

            // Uri.parse does not validate. The Request constructor throws for a scheme other than
            // http or https, and the catch below reports it.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            request.setDestinationUri(Uri.parse(path));
            // Keeps the notification visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(getActivity(), "Downloading", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the system for an app that can show the video at path. If no app can, startActivity
     * throws ActivityNotFoundException, which is caught and shown as "Network Error".
     */
    public void playVideo(String path) {

        try {
            Intent viewVideo = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            // setDataAndType replaces the data set by the constructor and adds the MIME type, so
            // only apps that declare video/mp4 are offered.
            viewVideo.setDataAndType(Uri.parse(path), "video/mp4");
            startActivity(viewVideo);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Reached from the page's injected onClick through the DownloaderInterface bridge; the
     * annotation is what exposes this method to page scripts. The dialog's buttons carry url and
     * videoID on to playVideo or downloadVideo, and videoID becomes the saved file's name.
     */
    @JavascriptInterface
    public void processVideoToDownload(String url, String videoID) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select the option");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Save As: \n  " + videoID);

        builder.setPositiveButton("PLAY", new PlayClickListener(url));


        builder.setNegativeButton("DOWNLOAD", new DownloadClickListener(url, videoID));

        builder.setNeutralButton("CANCEL", new CancelClickListener());


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Captures the video URL so the PLAY button can pass it to playVideo once pressed.
     */
    class PlayClickListener implements DialogInterface.OnClickListener {

        final String url;

        PlayClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            playVideo(url);
        }
    }

    /**
     * Captures url and videoID for the DOWNLOAD button; downloadVideo uses videoID unchanged as
     * the file name.
     */
    class DownloadClickListener implements DialogInterface.OnClickListener {
        final String url, videoID;

        DownloadClickListener(String url, String videoID) {
            this.url = url;
            this.videoID = videoID;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            downloadVideo(url, videoID);
        }
    }

    /**
     * CANCEL only closes the dialog and starts nothing.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

        }
    }

    /**
     * Facebook Web View (Downloader)
     */

    class VideoInjectionClient extends WebViewClient {

        // Only Facebook's own pages load here, where the bridge is; any other site opens in the browser
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // This matches facebook.com and any subdomain such as m.facebook.com, and returning
            // false lets the WebView load the page itself. The leading dot in the endsWith test
            // keeps a host such as notfacebook.com out.
            if (host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com"))) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from loading the URL. A URL with no host also ends
            // up here, and a missing handler app is only logged.
            return true;
        }

        /**
         * Runs after every resource the page fetches, so the rewrite repeats as the feed adds
         * videos. Deleting a div's data-sigil removes it from later querySelectorAll results, so
         * each div is rewritten once.
         */
        @Override
        public void onLoadResource(WebView view, String url) {

            // Makes each inline video call processVideoToDownload with its source and id on click
            webView.loadUrl("javascript:(function prepareVideo() { " +
                    "var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++)" +
                    "{" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                    "delete el[i].dataset.sigil;" +
                    "console.log(i);" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'DownloaderInterface.processVideoToDownload(" + '\"' + "'+jsonData['src']+'" + '\"' + ",\"'+jsonData['videoID']+'" + '\"' + ");');" +
                    "}}})()");


            webView.loadUrl("javascript:( window.onload=prepareVideo;)()");


        }

        /**
         * Repeats the rewrite once the page has loaded. Each div's data-store must hold JSON; if
         * JSON.parse throws on one div, the loop stops and the remaining divs are left
         * unrewritten.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // Makes each inline video call processVideoToDownload with its source and id on click
            webView.loadUrl("javascript:(function() { " +
                    "var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++)" +
                    "{" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                    "delete el[i].dataset.sigil;" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'DownloaderInterface.processVideoToDownload(" + '\"' + "'+jsonData['src']+'" + '\"' + ",\"'+jsonData['videoID']+'" + '\"' + ");');" +
                    "}}})()");


        }
    }
}
