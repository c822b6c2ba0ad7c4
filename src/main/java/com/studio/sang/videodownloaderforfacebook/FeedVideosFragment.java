/*
 * Lists the video posts from the signed-in user's feed and lets the user play or download any of
 * them from a dialog. onCreateView builds a Graph API session from stored preferences and requests
 * /me/feed. FeedInitialCallback fills videos, stores the next-page link in requestUrl, adds a
 * loading footer and sets the adapter. When scrolling reaches the last row, onScroll calls
 * loadFeedPage, which fetches requestUrl through Volley. FeedPageResponseListener then appends
 * more video posts, advances requestUrl and rebuilds the adapter. The videos list is shared by
 * both loaders and the row click listener, so list row positions index straight into it.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedVideosFragment extends Fragment implements AbsListView.OnScrollListener {

    public static final String TAG = FeedVideosFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares the token read from preferences in
     * onCreateView.
     */
    public static String accessToken;
    /**
     * Holds the next-page link from the latest paging block, and requestUrl takes the same value
     * as the URL that loadFeedPage fetches.
     */
    String nextUrl;
    String requestUrl;
    /**
     * Holds the row count at which the last page load fired, so staying at the same end position
     * does not send the same request again.
     */
    int lastScrollTrigger;
    Context context;
    SharedPreferences preferences;
    AccessToken session;
    ListView listView;
    View footerView;
    /**
     * Collects video posts across all pages; the loaders only append to it, so earlier pages stay
     * in the list.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    int scrollState;


    /**
     * Puts a GET for requestUrl on the app-wide Volley queue, so an earlier response must already
     * have set requestUrl. Success goes to FeedPageResponseListener and failure to
     * FeedErrorListener.
     */
    private void loadFeedPage() {
        // GET request for the next feed page
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, requestUrl, null, new FeedPageResponseListener(), new FeedErrorListener()));
    }

    private void handleScrollIdle() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // The activity is kept in a field because the callbacks later build adapters with it.
        context = getActivity();
        //ads
        NativeExpressAdView mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Initializing
        listView = (ListView) view.findViewById(R.id.listViewDasd);

        preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The token and the user id both fall back to "o" when the preference is missing.
        accessToken = preferences.getString("token", "o");
        String userId = preferences.getString("user_id", "o");
        // The stored token and user id are combined with the permissions of the SDK's current
        // token, so a current SDK login must exist before this view is created.
        session = new AccessToken(accessToken, getString(R.string.app_id), userId, AccessToken.getCurrentAccessToken().getPermissions(), null, null, null, null);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new FeedItemClickListener());
        // Without a connection no request is sent, and the list stays empty with no footer.
        if (NetworkUtils.isConnected(getActivity())) {
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/feed", new FeedInitialCallback(inflater));
            Bundle parameters = new Bundle();
            // type is read to keep only video posts, and from supplies the poster name that
            // becomes the item title.
            parameters.putString("fields", "source,type,status_type,picture,created_time,from");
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
    }

    public void downloadVideo(String url, String name) {
        try {
            String DOWNLOAD_CACHE_DIR =
                    Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;
            // Creates the target folder the first time, before any download is queued into it.
            if (!new File(DOWNLOAD_CACHE_DIR).exists()) {
                new File(DOWNLOAD_CACHE_DIR).mkdir();
            }
            String nameOfFile = "file://" + DOWNLOAD_CACHE_DIR + "/" + name + ".mp4";

            Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.parse(nameOfFile));
            // The system notification stays visible after the download ends, so the user can see
            // it finished.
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
     * Asks any installed app that handles video/mp4 to open the source URL. setDataAndType sets
     * the same Uri again along with the MIME type.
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
        // Example: with firstItem 8 and visibleCount 4 against a total of 12, currentRow is 12, so
        // the end has been reached. The total includes the footer row.
        int currentRow = firstItem + visibleCount;
        // The second test makes each distinct total fire only one load. Later callbacks at the
        // same end are ignored until new rows change the total.
        if (currentRow == total && lastScrollTrigger != currentRow) {
            Log.d("Last", "Last");
            lastScrollTrigger = currentRow;
            loadFeedPage();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        this.scrollState = scrollState;
        handleScrollIdle();
    }

    /**
     * Binds the tapped VideoItem to the dialog's PLAY button, so playback uses that item's source
     * URL.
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
     * Binds the tapped VideoItem to the DOWNLOAD button and uses the post id as the saved file's
     * name.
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

    /**
     * Opens a dialog for the tapped video: PLAY streams it, DOWNLOAD saves it and CANCEL
     * dismisses.
     */
    class FeedItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The loading footer has no video behind it
            if (position >= videos.size()) {
                return;
            }
            VideoItem video = videos.get(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select the option");
            builder.setIcon(R.mipmap.ic_launcher);
            // The shown id is the name that the downloaded file will get.
            builder.setMessage("Save As:\n" + video.getId());
            builder.setPositiveButton("PLAY", new PlayClickListener(video));
            builder.setNegativeButton("DOWNLOAD", new DownloadClickListener(video));
            builder.setNeutralButton("CANCEL", new CancelClickListener());
            builder.create().show();

        }
    }

    /**
     * Handles each later page fetched by loadFeedPage: it appends the page's video posts, advances
     * requestUrl and rebuilds the list.
     */
    class FeedPageResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {

            Log.e("respooonse     json  ", response.toString());

            try {
                JSONArray data = response.getJSONArray("data");
                // Later pages require a paging block. Without one this throws, the footer is
                // removed, and requestUrl keeps its old value. The last page has no next link.
                JSONObject paging = response.getJSONObject("paging");
                // optString with a null fallback sets nextUrl to null when the link is absent.
                nextUrl = paging.optString("next", null);
                requestUrl = nextUrl;
                // Every post must have type and from, even posts that are not videos; otherwise
                // getString throws, the rest of the page is skipped, and posts added before that
                // point stay.
                for (int i = 0; i <= data.length() - 1; i++) {
                    JSONObject post = data.getJSONObject(i);
                    String type = post.getString("type");
                    JSONObject JsonObject_from = post.getJSONObject("from");
                    if (type.equals("video")){
                        VideoItem videoItem = new VideoItem();
                        videoItem.setTitle(JsonObject_from.getString("name"));
                        videoItem.setPicture(post.getString("picture"));
                        videoItem.setSource(post.getString("source"));
                        videoItem.setCreatedTime(post.getString("created_time"));
                        videoItem.setId(post.getString("id"));
                        videos.add(videoItem);
                    }
                }

                // The footer is removed once the page is parsed, and also in the catch branch, so
                // the spinner is gone either way.
                listView.removeFooterView(footerView);
            } catch (JSONException e) {
                e.printStackTrace();
                listView.removeFooterView(footerView);
            }


            // A new adapter resets the scroll position, so the first visible row is saved here and
            // restored below. For example, a saved pos of 10 puts row 11 at the top.
            int pos = listView.getFirstVisiblePosition();
            VideoAdapter adapter = new VideoAdapter(context, videos, 2);

            listView.setAdapter(adapter);
            listView.setSelectionFromTop(pos + 1, 0);
        }
    }

    /**
     * Only removes the footer; requestUrl and lastScrollTrigger keep their values.
     */
    class FeedErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Handles the first /me/feed response. It keeps the inflater so the loading footer can be
     * created after parsing.
     */
    class FeedInitialCallback implements GraphRequest.Callback {

        final LayoutInflater inflater;

        FeedInitialCallback(final LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jsonObject = response.getJSONObject();
            Log.e("TAG", "onCompleted: \n" + ":::: response::::" + response
                    .getJSONObject());

            try {
                // A missing body, as on a failed request, goes to the catch like bad JSON, so the
                // footer and adapter are still set up below.
                if (jsonObject == null) throw new JSONException("No answer");
                JSONArray data = jsonObject.getJSONArray("data");
                // nextUrl and requestUrl are set only when the first response carries paging with
                // a next link. Otherwise they stay unset for scroll loads.
                if (jsonObject.has("paging")) {
                    JSONObject paging = jsonObject.getJSONObject("paging");
                    nextUrl = paging.optString("next", null);
                    requestUrl = nextUrl;
                    listView.removeFooterView(footerView);
                }
                for (int i = 0; i <= data.length() - 1; i++) {
                    JSONObject videoObject = data.getJSONObject(i);
                    String type = videoObject.getString("type");
                    JSONObject JsonObject_from = videoObject.getJSONObject("from");
                    Log.e("string type", "JsonObject_from " + JsonObject_from);
                    // Only posts whose type is "video" become list items. Each kept post must
                    // carry picture, source, created_time and id, or the rest of the page is
                    // skipped.
                    if (type.equals("video")) {
                        VideoItem videoItem = new VideoItem();
                        videoItem.setTitle(JsonObject_from.getString("name"));
                        videoItem.setPicture(videoObject.getString("picture"));
                        videoItem.setSource(videoObject.getString("source"));
                        videoItem.setCreatedTime(videoObject.getString("created_time"));
                        videoItem.setId(videoObject.getString("id"));
                        videos.add(videoItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The footer is added after parsing, whatever its outcome, so the list shows a loading
            // row beneath the first page.
            footerView = inflater.inflate(R.layout.layout, null);
            footerView.findViewById(R.id.dot_progress_bar);
            // Adding the footer before setAdapter matters because older platform versions accept
            // footers only before an adapter is set.
            listView.addFooterView(footerView);

            listView.setAdapter(new VideoAdapter(context, videos, 2));

        }

    }

}
