/*
 * Lists the videos the signed-in user is tagged in, using cursor-based paging of the Graph API
 * /me/videos/tagged endpoint, and lets the user play or download each one. onCreateView reads the
 * stored token and requests the first page with TaggedVideosInitialCallback. That callback fills
 * videos, saves the after cursor, adds a loading footer and sets the adapter. Scrolling to the
 * last row calls loadTaggedVideos, which sends the cursor as "after". TaggedVideosPageCallback
 * then appends the page and rebuilds the adapter at the same scroll spot, and an empty page shows
 * "No More Videos" and drops the footer. Row taps open the same play, download and cancel dialog
 * for the video at that position.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaggedVideosFragment extends Fragment implements AbsListView.OnScrollListener {

    public static final String TAG = PagesFragment.class.getSimpleName();
    /**
     * Static, so all instances share the token and user id read from preferences in onCreateView.
     */
    public static String accessToken;
    public static String userId;
    /**
     * Stores the end-row count that last started a page load, so each count starts at most one
     * request.
     */
    int lastScrollTrigger;
    ListView listView;
    View footerView;
    Context context;
    AccessToken session;
    SharedPreferences preferences;
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * The after cursor from the latest paging.cursors block. It stays null until a response
     * carries paging, and loadTaggedVideos sends it to fetch the rows that follow.
     */
    String nextCursor;
    int scrollState;
    int visibleItemCount;

    /**
     * Sends a request for the next tagged page, starting after nextCursor, and checks connectivity
     * again on every scroll load. pretty=0 asks for compact JSON, and the field list matches the
     * first request.
     */
    private void loadTaggedVideos() {
        if (NetworkUtils.isConnected(getActivity())) {
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/videos/tagged", new TaggedVideosPageCallback());
            Bundle parameters = new Bundle();
            parameters.putString("pretty", "0");
            parameters.putString("fields", "source,picture,from,title,created_time");
            parameters.putString("after", nextCursor);
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleScrollIdle() {
        if (visibleItemCount > 0 && scrollState != SCROLL_STATE_IDLE) {
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        context = getActivity();
        // Preferences must be read before the session is built below, because the session takes
        // the token and user id from them.
        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        accessToken = preferences.getString("token", "o");
        userId = preferences.getString("user_id", "o");
        //ads
        NativeExpressAdView mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Uses the permissions of the SDK's current token, so a current SDK login must exist when
        // this view is created.
        session = new AccessToken(accessToken, getString(R.string.app_id), userId, AccessToken.getCurrentAccessToken().getPermissions(), null, null, null, null);
        listView = (ListView) view.findViewById(R.id.listViewDasd);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new VideoItemClickListener());
        if (NetworkUtils.isConnected(getActivity())) {
            // The first request sends no after cursor, so it starts at the beginning of the list.
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/videos/tagged", new TaggedVideosInitialCallback(inflater));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "source,picture,from,title,created_time");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK with the application context. onCreate runs before
        // onCreateView in the fragment lifecycle, so this happens before any Graph request here is
        // built.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
    }

    /**
     * Saves the video with DownloadManager to MyFBVideos on external storage, named from the video
     * id plus ".mp4". The folder is created on first use, and any exception shows a "Network
     * Error" toast.
     */
    public void downloadVideo(String url, String name) {
        try {
            String DOWNLOAD_CACHE_DIR =
                    Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;
            if (!new File(DOWNLOAD_CACHE_DIR).exists()) {
                new File(DOWNLOAD_CACHE_DIR).mkdir();
            }
            String nameOfFile = "file://" + DOWNLOAD_CACHE_DIR + "/" + name + ".mp4";

            Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.parse(nameOfFile));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(getActivity(), "Downloading!!! Please wait", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the source URL in any app that handles video/mp4. An exception, including the one
     * thrown when no such app exists, is caught and shown as a toast.
     */
    public void playVideo(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setDataAndType(Uri.parse(url), "video/mp4");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int total) {
        // Example: with firstItem 5 and visibleCount 6 against a total of 11, currentRow is 11,
        // which equals the total and marks the end. Because the footer counts toward the total,
        // the end is reached when the footer scrolls into view.
        int currentRow = firstItem + visibleCount;
        // A repeat callback at the same total is ignored, so a page is requested again only after
        // new rows change the count.
        if (currentRow == total && lastScrollTrigger != currentRow) {
            Log.d("Last", "Last");
            lastScrollTrigger = currentRow;
            loadTaggedVideos();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        this.scrollState = scrollState;
        handleScrollIdle();
    }

    /**
     * Passes the chosen item's source URL to playVideo when PLAY is pressed.
     */
    class PlayClickListener implements DialogInterface.OnClickListener {
        final VideoItem video;

        PlayClickListener(VideoItem video) {
            this.video = video;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            playVideo(video.getSource());
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Passes the chosen item's source and id to downloadVideo, so the id becomes the file name.
     */
    class DownloadClickListener implements DialogInterface.OnClickListener {
        final VideoItem video;

        DownloadClickListener(VideoItem video) {
            this.video = video;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            downloadVideo(video.getSource(), video.getId());
        }
    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row position indexes videos directly, since the list has no header row. The
            // loading footer has no video behind it.
            if (position >= videos.size()) {
                return;
            }
            VideoItem video = videos.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select the option");
            builder.setIcon(R.mipmap.ic_launcher);
            // The id shown in the message is the name the downloaded file will get.
            builder.setMessage("Save As: \n  " + video.getId());
            builder.setPositiveButton("PLAY", new PlayClickListener(video));
            builder.setNegativeButton("DOWNLOAD", new DownloadClickListener(video));
            builder.setNeutralButton("CANCEL", new CancelClickListener());
            builder.create().show();
        }
    }

    /**
     * Handles each scroll-loaded page: it updates the cursor, appends every entry and rebuilds the
     * adapter.
     */
    class TaggedVideosPageCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jsonObject = response.getJSONObject();
            Log.e(TAG,
                    "onCompleted: response " + response.getJSONObject());

            try {
                if (jsonObject == null) throw new JSONException("No answer");
                JSONArray data = jsonObject.getJSONArray("data");
                if (jsonObject.has("paging")) {
                    JSONObject paging = jsonObject.getJSONObject("paging");
                    // When paging is present it must hold cursors.after, or getJSONObject and
                    // getString throw and the whole page goes to the catch.
                    JSONObject cursors = paging.getJSONObject("cursors");
                    nextCursor = cursors.getString("after");
                }
                // JSONArray.isNull is true for an index beyond the end, so an empty data array
                // shows "No More Videos" and removes the footer. The loop below then runs zero
                // times.
                if (data.isNull(0)) {
                    Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();
                    listView.removeFooterView(footerView);
                }
                // Each entry is added without a type check. It needs from.name, id, source,
                // picture and created_time, and the first missing one stops the loop while earlier
                // items stay.
                for (int i = 0; i <= data.length() - 1; i++) {
                    JSONObject videoObject = data.getJSONObject(i);
                    JSONObject JsonObject_from = videoObject.getJSONObject("from");
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(JsonObject_from.getString("name"));
                    videoItem.setId(videoObject.getString("id"));
                    videoItem.setSource(videoObject.getString("source"));
                    if (!videoObject.has("source")) {
                        Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();

                    }
                    videoItem.setPicture(videoObject.getString("picture"));
                    String url = videoObject.getString("source");
                    videoItem.setCreatedTime(videoObject.getString("created_time"));
                    videos.add(videoItem);
                    Log.e("aaaaaaa", "" + url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The toast shows the exception text, and the footer is removed, so no spinner
                // stays visible after a failed page.
                Toast.makeText(getActivity(), "  Video  " + e, Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
            }
            // Rebuilding the adapter resets the scroll, so the first visible row is saved and
            // restored one row lower. For example, a saved position of 7 puts row 8 at the top.
            int currentPosition = listView.getFirstVisiblePosition();
            VideoAdapter adapter = new VideoAdapter(context,
                    videos, 1);
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(currentPosition + 1, 0);
            // Refresh your listview
        }

    }

    /**
     * Handles the first /me/videos/tagged response. It keeps the inflater so the footer can be
     * built once the first page is parsed.
     */
    class TaggedVideosInitialCallback implements GraphRequest.Callback {
        final LayoutInflater inflater;

        TaggedVideosInitialCallback(final LayoutInflater inflater) {
            this.inflater = inflater;
        }


        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jsonObject = response.getJSONObject();
            Log.e(TAG,
                    "onCompleted: response " + response.getJSONObject());
            try {
                // A null body, as on a failed request, is turned into a JSONException so it takes
                // the same error path as malformed JSON.
                if (jsonObject == null) throw new JSONException("No answer");
                JSONArray data = jsonObject.getJSONArray("data");
                // With paging present, nextCursor is set here from cursors.after for the first
                // scroll load.
                if (jsonObject.has("paging")) {
                    JSONObject paging = jsonObject.getJSONObject("paging");
                    JSONObject cursors = paging.getJSONObject("cursors");
                    nextCursor = cursors.getString("after");
                }
                for (int i = 0; i <= data.length() - 1; i++) {
                    JSONObject videoObject = data.getJSONObject(i);
                    JSONObject JsonObject_from = videoObject.getJSONObject("from");
                    if (data.isNull(i)) {
                        Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();
                    }
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(JsonObject_from.getString("name"));
                    videoItem.setId(videoObject.getString("id"));

                    videoItem.setSource(videoObject.getString("source"));
                    videoItem.setPicture(videoObject.getString("picture"));
                    String url = videoObject.getString("source");
                    videoItem.setCreatedTime(videoObject.getString("created_time"));
                    videos.add(videoItem);
                    Log.e("aaaaaaa", "" + url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the page callback, this error path keeps the footer, because the footer
                // has not been added yet at this point.
                Toast.makeText(getActivity(), "Videos" + e, Toast.LENGTH_SHORT).show();
            }
            // The footer is inflated and added after parsing, whether or not it succeeded, and
            // before setAdapter below, which older platform versions require.
            footerView = inflater.inflate(R.layout.layout, null);
            footerView.findViewById(R.id.dot_progress_bar);
            listView.addFooterView(footerView);

            // The adapter is built from the shared videos list, and the scroll callback later
            // rebuilds it with later pages included.
            listView.setAdapter(new VideoAdapter(context, videos, 1));
            // Refresh your listview

        }

    }

}
