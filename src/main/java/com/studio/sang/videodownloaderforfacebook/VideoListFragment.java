/*
 * Shows the signed-in user's uploaded videos from the Graph API in a paged list, and lets a tapped
 * video be played in an outside player or downloaded into the MyFBVideos folder. onCreateView
 * reads the saved token and user id, builds the AccessToken, asks for storage permission where
 * needed and sends the first request. FirstPageCallback fills the shared videos list, adds the
 * loading footer and sets the adapter. Reaching the end of the list calls loadNextPage with the
 * saved nextCursor, and NextPageCallback appends to the same list and swaps in a new adapter. A
 * tap opens a dialog whose buttons lead to playVideo or downloadVideo.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

@SuppressWarnings({"deprecation", "unchecked"})
public class VideoListFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, AbsListView.OnScrollListener {

    public static final String VIDEO_LIST_TAG = PagesFragment.class.getSimpleName();
    // Static, so every instance shares the last values read from preferences.
    public static String accessToken;
    public static String userId;

    int scrollState;
    // The item count at which paging was last triggered. onScroll compares against it so each list
    // length asks for at most one next page.
    int lastRequestedIndex;
    // The "after" cursor from the latest response that carried paging. It is null until one does.
    String nextCursor;
    View headerView;

    View footerView;
    // Filled by both page callbacks and read by the click listener. An item at index i sits at
    // list position i plus the header count.
    ArrayList<VideoItem> videos = new ArrayList<>();

    // Replaced with a new adapter on every page that arrives.
    VideoAdapter adapter = new VideoAdapter();
    Context context;

    ListView listView;

    AccessToken session;
    SharedPreferences prefs;
    int pendingItems;


    // Requests the page after nextCursor with the same fields as the first page, so every item
    // parses the same way. The result arrives in NextPageCallback. With no connection it only
    // shows a toast, and lastRequestedIndex is already set, so the same end position will not
    // retry.
    private void loadNextPage() {

        if (NetworkUtils.isConnected(getActivity())) {
            GraphRequest getRequest = GraphRequest.newGraphPathRequest(session, "/me/videos/uploaded",
                    new NextPageCallback());

            Bundle parameters = new Bundle();

            parameters.putString("pretty", "0");
            parameters.putString("fields", "source,picture,from,title,created_time");
            parameters.putString("after", nextCursor);

            getRequest.setParameters(parameters);
            getRequest.executeAsync();
        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    private void maybeLoadMore() {
        if (pendingItems > 0 && scrollState != SCROLL_STATE_IDLE) {
        }
    }

    public VideoListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        context = this.getActivity();

        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Missing keys fall back to "o", and that value still goes into the AccessToken built
        // below.
        accessToken = prefs.getString("token", "o");
        userId = prefs.getString("user_id", "o");

        // Runtime storage permission is only needed from API 23 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v(VIDEO_LIST_TAG, "Permission is granted");

        } else {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(VIDEO_LIST_TAG, "Permission is granted");

            } else {

                Log.v(VIDEO_LIST_TAG, "Permission is revoked");
                // Uses request code 1. Only one permission is asked for, which is why
                // onRequestPermissionsResult reads element 0.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        NativeExpressAdView mAdView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Copies the permission set from the SDK's current token, so a signed-in token must
        // already exist. It also needs the SDK to have been initialised in onCreate, which runs
        // before onCreateView.
        session = new AccessToken(accessToken, getString(R.string.app_id), userId, AccessToken.getCurrentAccessToken().getPermissions(), null, null, null, null);

        listView = (ListView) rootView.findViewById(R.id.listViewDasd);
        // The ad header takes list position 0 and moves every video down one place.
        // VideoClickListener subtracts it, and the scroll restore in NextPageCallback works in
        // list positions.
        headerView = inflater.inflate(R.layout.native_adds, null);
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new VideoClickListener());

        if (NetworkUtils.isConnected(getActivity())) {
            // The first request carries no "after" cursor. The inflater is passed along so the
            // callback can build the footer once data arrives.
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/videos/uploaded", new FirstPageCallback(inflater));


            Bundle parameters = new Bundle();
            parameters.putString("fields", "source,picture,from,title,created_time");
            request.setParameters(parameters);
            request.executeAsync();

        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
    }

    // Creates the folder when it is missing; mkdir makes only that one level. It builds the target
    // file, refuses names that resolve outside the folder and queues the download with the system
    // DownloadManager. Any exception, including that refusal, ends in the same "Network Error"
    // toast.
    public void downloadVideo(String url, String Name) {

        try {

            final String fileFolder = Environment.getExternalStorageDirectory()
                    + File.separator + "MyFBVideos" + File.separator;
            if (!new File(fileFolder).exists()) {
                new File(fileFolder).mkdir();
            }
            // The name is the one given with ".mp4" appended. For videos from the list, that is the
            // uploader's name and the video id, so two videos from the same uploader keep apart.
            final File targetFile = new File(fileFolder, Name + ".mp4");
            // Compares canonical paths with a trailing separator, so a name such as "../x"
            // resolves to "…/x.mp4", fails the prefix test and throws. A sibling folder whose name
            // merely starts with MyFBVideos also fails.
            final String folderPath = new File(fileFolder).getCanonicalPath() + File.separator;
            if (!targetFile.getCanonicalPath().startsWith(folderPath)) {
                throw new IllegalArgumentException("Invalid file name: " + Name);
            }


            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setDestinationUri(Uri.fromFile(targetFile));
            // Keeps the system notification visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(getActivity(), "Downloading!!! Please wait", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Network Error " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // Hands the remote URL straight to a video app, with no local copy. setDataAndType sets the
    // same URI again together with the MIME type. A failure such as no matching app ends in a
    // toast.
    public void playVideo(String url) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            sendIntent.setDataAndType(Uri.parse(url), "video/mp4");
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs a grant; a denial takes no action here.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(VIDEO_LIST_TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // totalItemCount includes the header and footer. For example, with first visible 10, 5
        // visible and 15 total, the end is reached. lastRequestedIndex becomes 15, so later scroll
        // events at 15 items do not request again until the list grows.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && lastRequestedIndex != firstVisibleItem + visibleItemCount) {
            Log.d("Last", "Last");
            // last item is fully visible.
            lastRequestedIndex = firstVisibleItem + visibleItemCount;
            loadNextPage();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Saved for maybeLoadMore, which reads it together with pendingItems.
        this.scrollState = scrollState;
        maybeLoadMore();

    }

    class VideoClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The ad header and the loading footer have no video behind them
            int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index >= videos.size()) {
                return;
            }
            // Final so the dialog's button listeners can keep this item.
            final VideoItem video = videos.get(index);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select the option");
            builder.setIcon(R.mipmap.ic_launcher);
            // Shows the video id, while a download is saved as title_id.mp4.
            builder.setMessage("Save As: \n  " + video.getId());

            // PLAY is the positive button, DOWNLOAD the negative one and CANCEL the neutral one.
            builder.setPositiveButton("PLAY", new PlayClickListener(video));
            builder.setNegativeButton("DOWNLOAD", new DownloadClickListener(video));
            builder.setNeutralButton("CANCEL", new CancelClickListener());

            AlertDialog alert = builder.create();
            alert.show();

        }

        class CancelClickListener implements DialogInterface.OnClickListener{

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class PlayClickListener implements DialogInterface.OnClickListener{

            final VideoItem video;

            PlayClickListener(VideoItem video) {
                this.video = video;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                playVideo(video.getSource());
            }
        }

        class DownloadClickListener implements DialogInterface.OnClickListener{

            final VideoItem video;

            DownloadClickListener(VideoItem video) {
                this.video = video;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The title holds the uploader's name as set by the page callbacks, so an id of
                // 123 gives a name like "Name_123".
                downloadVideo(video.getSource(), video.getTitle() + "_" + video.getId());
            }
        }
    }

    // Parses the first page into videos, then always adds the footer and sets a fresh adapter,
    // even after a parse error. The list then shows whatever items were read before the error.
    class FirstPageCallback implements GraphRequest.Callback {

        final LayoutInflater inflater;

        FirstPageCallback(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onCompleted(GraphResponse response) {

            JSONObject json = response.getJSONObject();
            Log.e(VIDEO_LIST_TAG, "onCompleted: response " + response.getJSONObject());

            try {
                // A null body goes into the catch below, so it takes the same toast path as
                // malformed JSON.
                if (json == null) throw new JSONException("No answer");
                JSONArray d = json.getJSONArray("data");
                // Without paging, nextCursor keeps its earlier value, which is null for the first
                // page.
                if (json.has("paging")) {
                    JSONObject paging = json.getJSONObject("paging");
                    JSONObject cursors = paging.getJSONObject("cursors");

                    nextCursor = cursors.getString("after");
                }

                for (int i = 0; i <= d.length() - 1; i++) {
                    JSONObject videoData = d.getJSONObject(i);

                    // A missing field throws and stops the loop. Items added before it stay in
                    // videos.
                    JSONObject fromObject = videoData.getJSONObject("from");
                    if (d.isNull(i)) {
                        Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();
                    }

                    VideoItem videoItem = new VideoItem();
                    // The title field receives the uploader's name from "from", not a video title.
                    videoItem.setTitle(fromObject.getString("name"));
                    videoItem.setId(videoData.getString("id"));
                    videoItem.setSource(videoData.getString("source"));
                    videoItem.setPicture(videoData.getString("picture"));
                    String source = videoData.getString("source");
                    videoItem.setCreatedTime(videoData.getString("created_time"));
                    videos.add(videoItem);
                    Log.e("aaaaaaa", source + "");
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "Videos" + ex, Toast.LENGTH_SHORT).show();
            }

            // The footer is added only here. NextPageCallback removes it when a page is empty or
            // fails.
            footerView = inflater.inflate(R.layout.layout, null);
            footerView.findViewById(R.id.dot_progress_bar);
            listView.addFooterView(footerView);

            adapter = new VideoAdapter(context, videos, 1);
            listView.setAdapter(adapter);
            return;

        }
    }

    // Parses a later page the same way and appends to the same videos list. It removes the footer
    // on an empty page or a parse error, then rebuilds the adapter and restores the scroll
    // position.
    class NextPageCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse response) {

            JSONObject json = response.getJSONObject();
            Log.e(VIDEO_LIST_TAG, "onCompleted: response " + response.getJSONObject());

            try {
                if (json == null) throw new JSONException("No answer");
                JSONArray d = json.getJSONArray("data");
                if (json.has("paging")) {
                    JSONObject paging = json.getJSONObject("paging");
                    JSONObject cursors = paging.getJSONObject("cursors");

                    nextCursor = cursors.getString("after");
                }
                // isNull is true for an index past the end, so an empty data array counts as the
                // last page.
                if (d.isNull(0)) {
                    Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                    listView.removeFooterView(footerView);
                }

                for (int i = 0; i <= d.length() - 1; i++) {

                    JSONObject videoData = d.getJSONObject(i);
                    JSONObject fromObject = videoData.getJSONObject("from");

                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(fromObject.getString("name"));
                    videoItem.setId(videoData.getString("id"));
                    videoItem.setSource(videoData.getString("source"));

                    if (!videoData.has("source")) {
                        Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();
                    }

                    videoItem.setPicture(videoData.getString("picture"));
                    String source = videoData.getString("source");
                    videoItem.setCreatedTime(videoData.getString("created_time"));
                    videos.add(videoItem);
                    Log.e("aaaaaaa", source + "");
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "  Video  " + ex, Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
            }

            // Setting a new adapter scrolls back to the top. The first visible position is read
            // first, and afterwards the list is moved to that position plus one.
            int currentPosition = listView.getFirstVisiblePosition();
            VideoAdapter nextAdapter = new VideoAdapter(context, videos, 1);
            listView.setAdapter(nextAdapter);
            listView.setSelectionFromTop(currentPosition + 1, 0);
        }
    }
}
