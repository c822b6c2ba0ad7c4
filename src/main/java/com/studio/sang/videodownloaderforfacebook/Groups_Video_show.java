/*
 * Lists the videos of the group whose id arrives in the "id" intent extra, paging through the
 * Graph API /{id}/videos edge with the token saved in MyPrefs. onCreate requests the first page
 * into FirstPageCallback, which fills videos, adds the loading footer and sets the adapter.
 * Scrolling to the end of the list then calls loadVideos, whose VideoListCallback appends the next
 * page using afterCursor and rebuilds the adapter. Tapping a row opens a dialog that either plays
 * the video's source URL in an external player or downloads it through DownloadManager, named by
 * the video id.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Groups_Video_show extends AppCompatActivity implements
        AbsListView.OnScrollListener {
    SharedPreferences prefs;
    Context context;
    String groupId;
    /**
     * Public and static, so each instance's onCreate overwrites it; it holds "o" when no token was
     * saved.
     */
    public static String savedToken;
    AccessToken accessToken;
    ListView listView;
    /**
     * Grows across pages: both callbacks append to it, and each new adapter is built over the
     * whole list.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Cursor of the newest page received, sent as "after" so the next request starts past it; it
     * stays null until the first response parses.
     */
    String afterCursor;
    /**
     * End position that last triggered a load; starting at 0 keeps the empty list's 0-of-0 scroll
     * report from firing a load.
     */
    int lastLoadedIndex;
    View footerView;

    int scrollState;

    /**
     * setDataAndType replaces the data set by the constructor and adds the video/mp4 type so video
     * players match the intent; any failure to start one, such as no matching app, ends in the
     * toast.
     */
    public void openVideo(String videoUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            i.setDataAndType(Uri.parse(videoUrl), "video/mp4");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    public void downloadVideo(String videoUrl, String videoTitle) {
        try {
            // Folder under the external storage root, ending with a separator; mkdir creates only
            // this last level.
            String localPath = Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;
            if (!new File(localPath).exists()) {
                new File(localPath).mkdir();
            }
            // localPath already ends with a separator, so the URI has two slashes before the name;
            // the video id passed from the dialog becomes the file name, e.g. id 123 gives
            // 123.mp4.
            String strpath = "file://" + localPath + "/" + videoTitle + ".mp4";
            DownloadManager downloadmanager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(videoUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.parse(strpath));
            // Keeps the system notification shown while downloading and after the download
            // finishes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue only queues the download, so the toast appears before any data arrives.
            downloadmanager.enqueue(request);
            Toast.makeText(this, "Downloading!!! Please wait", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests the page after afterCursor; results go to VideoListCallback, which appends to
     * videos rather than replacing them.
     */
    public void loadVideos() {


        if (NetworkUtils.isNetworkAvailable(this)) {
            GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
                    accessToken,
                    "/" + groupId + "/videos",
                    new VideoListCallback());


            Bundle parameters = new Bundle();
            parameters.putString("pretty", "0");
            parameters.putString("fields", "source,picture,from,title,created_time");
            parameters.putString("after", afterCursor);
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        } else {
            Toast.makeText(this, "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages__video_show);
        context = this;
        prefs = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);
        // Falls back to "o" when no login has stored a token, and the Graph request is still made
        // with it.
        savedToken = prefs.getString("token", "o");


        String userId = prefs.getString("user_id", "o");
        AdView mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        groupId = getIntent().getStringExtra("id");

        // The token is built from stored strings rather than taken from the SDK's current token,
        // and the five trailing arguments are left null.
        accessToken = new AccessToken(
                savedToken,
                getString(R.string.app_id),
                userId,
                null,
                null,
                null,
                null,
                null
        );
        listView = (ListView) findViewById(R.id.listViewDasd);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new VideoItemClickListener());

        // Without an "after" parameter the request starts from the first page.
        if (NetworkUtils.isNetworkAvailable(this)) {
            GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
                    accessToken,
                    "/" + groupId + "/videos",
                    new FirstPageCallback());
            Bundle parameters = new Bundle();
            parameters.putString("fields", "source,picture,from,title,created_time");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();


        } else {
            Toast.makeText(this, "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes videos directly; the loading footer has no video behind it
            if (position >= videos.size()) {
                return;
            }
            // The dialog's listeners capture this item, so later appends to videos do not change
            // which video a button acts on.
            VideoItem video = videos.get(position);

            AlertDialog.Builder adb = new AlertDialog.Builder(Groups_Video_show.this);
            adb.setTitle("Select the option");

            adb.setIcon(R.mipmap.ic_launcher);
            adb.setMessage("Save As: \n  " + video.getId());


            adb.setPositiveButton("PLAY", new PlayClickListener(video));
            adb.setNegativeButton("DOWNLOAD", new DownloadClickListener(video));

            adb.setNeutralButton("CANCEL", new CancelClickListener());
            adb.create().show();
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class PlayClickListener implements DialogInterface.OnClickListener {
            final VideoItem video;

            PlayClickListener(VideoItem video) {
                this.video = video;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openVideo(video.getSource());
            }
        }

        class DownloadClickListener implements DialogInterface.OnClickListener {
            final VideoItem video;

            DownloadClickListener(VideoItem video) {
                this.video = video;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is passed as the title argument, so the saved file is named after the id.
                downloadVideo(video.getSource(), video.getId());
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Index just past the last visible row; e.g. first 10 with 6 visible gives 16, which
        // equals a total of 16 when the end is on screen.
        int lastInScreen = firstVisibleItem + visibleItemCount;

        // Load the next page once the end of the list becomes visible
        if (lastInScreen == totalItemCount) {

            // onScroll fires many times while the end stays visible, and this guard loads only
            // once per end position. After a page arrives the total grows, e.g. from 16 to 41, so
            // the next end differs and can load again.
            if (lastLoadedIndex != lastInScreen) {
                Log.d("Last", "Last");
                lastLoadedIndex = lastInScreen;
                loadVideos();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        onScrollIdle();
    }

    private void onScrollIdle() {

    }

    class FirstPageCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {
            // Null when the request failed; the throw below sends that case to the catch.
            JSONObject jsonObject = response.getJSONObject();
            Log.e("TAG", "onCompleted: \n:::: response::::" + response.getJSONObject());
            try {
                if (jsonObject == null) throw new JSONException("No answer");
                // Any missing key throws JSONException. Paging is read before the loop, so a
                // response without it adds no items and keeps the old cursor, while a bad item
                // mid-loop keeps the items added before it.
                JSONArray array = jsonObject.getJSONArray("data");
                JSONObject paging = jsonObject.getJSONObject("paging");
                JSONObject cursors = paging.getJSONObject("cursors");
                afterCursor = cursors.getString("after");
                for (int i = 0; i <= array.length() - 1; i++) {
                    JSONObject item = array.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    video.setSource(item.getString("source"));
                    // Title is optional and untitled videos get a fixed label, while source, id,
                    // picture and created_time must all be present.
                    if (item.has("title")) {
                        video.setTitle(item.getString("title"));
                    } else {
                        video.setTitle("Facebook Video");
                    }
                    video.setId(item.getString("id"));
                    video.setPicture(item.getString("picture"));
                    video.setCreatedTime(item.getString("created_time"));
                    videos.add(video);
                }

            } catch (JSONException e) {

                e.printStackTrace();
                // Shown for every parse failure, including a null response.
                Toast.makeText(Groups_Video_show.this, "No Videos", Toast.LENGTH_SHORT).show();

                // On this first response footerView is still unset, since it is inflated only
                // after this block.
                listView.removeFooterView(footerView);

            }

            // Runs after the catch too, so the footer and adapter are installed whether or not
            // parsing succeeded.
            LayoutInflater inflater = getLayoutInflater();
            footerView = inflater.inflate(R.layout.layout, null);
            footerView.findViewById(R.id.dot_progress_bar);
            // Added before setAdapter, which older ListView versions require for footers to
            // appear.
            listView.addFooterView(footerView);
            VideoAdapter adapter = new VideoAdapter(context, videos, 5);
            listView.setAdapter(adapter);
        }
    }

    class VideoListCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jsonObject = response.getJSONObject();
            Log.e("TAG", "onCompleted: \n:::: response::::" + response.getJSONObject());
            try {
                if (jsonObject == null) throw new JSONException("No answer");
                JSONArray array = jsonObject.getJSONArray("data");
                // A response lacking data, paging or cursors ends in the catch, which treats it as
                // the end of the list.
                JSONObject paging = jsonObject.getJSONObject("paging");

                JSONObject cursors = paging.getJSONObject("cursors");
                afterCursor = cursors.getString("after");
                for (int i = 0; i <= array.length() - 1; i++) {
                    JSONObject item = array.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    video.setSource(item.getString("source"));
                    if (item.has("title")) {
                        video.setTitle(item.getString("title"));
                    } else {
                        video.setTitle("Facebook Video");
                    }
                    video.setId(item.getString("id"));
                    video.setPicture(item.getString("picture"));
                    video.setCreatedTime(item.getString("created_time"));
                    videos.add(video);
                }

            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(Groups_Video_show.this, "No More Videos", Toast.LENGTH_SHORT).show();

                // Removing the footer hides the loading indicator once no further page is
                // expected.
                listView.removeFooterView(footerView);

            }

            // Read before setAdapter, because setting a new adapter returns the list to its top.
            int currentPosition = listView.getFirstVisiblePosition();
            VideoAdapter adapter = new VideoAdapter(context, videos, 5);
            listView.setAdapter(adapter);


            // Restores the view one row below the previous first row; e.g. first visible 12 puts
            // row 13 at the top.
            listView.setSelectionFromTop(currentPosition + 1, 0);
        }
    }
}
