/*
 * Shows the videos of the page whose id arrives in the "id" intent extra and lets the user play or
 * download each one. onCreate builds a session from the saved token and user id and requests the
 * first page of /{id}/videos through VideosFooterCallback, which fills the shared videos list,
 * adds the loading footer and binds a VideoAdapter. Reaching the last row calls loadVideos with
 * the stored nextCursor, and VideosPageCallback appends the next page and rebinds. A tap opens a
 * dialog whose PLAY and DOWNLOAD buttons hand the video's source URL to playVideo or
 * downloadVideo.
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

public class Pages_Video_show extends AppCompatActivity implements  AbsListView.OnScrollListener{
     public static String accessToken;
     Context context;
     SharedPreferences prefs;
    String  pageId;
    String nextCursor;
    AccessToken session;
    ListView videoList;
    View footerView;
    ArrayList<VideoItem> videos=new ArrayList<>();
    int lastScrollEnd;
    int scrollState;

    /**
     * Hands the URL to any app that views video/mp4, with setDataAndType setting the URL and the
     * MIME type together. When no app can handle it, startActivity throws
     * ActivityNotFoundException, which is caught here and shown as a toast.
     */
    public void playVideo(String url)
    {
        try{

        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        startActivity(intent);

    } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
    }}
    /**
     * Queues the URL with the system DownloadManager, which downloads in the background and leaves
     * a notification after completion. The file goes to MyFBVideos under external storage as
     * <name>.mp4; callers pass the video id, so an id of 123 saves 123.mp4. mkdir creates only
     * that last folder, and any exception becomes a "Network Error" toast.
     */
    public void downloadVideo(String url,String name)
    {
        try {
            String path = Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;

            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
            String fileUri = "file://" + path + "/" + name + ".mp4";
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setDestinationUri(Uri.parse(fileUri));
            request.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager manager = (DownloadManager) getApplicationContext()
                    .getSystemService(DOWNLOAD_SERVICE);

            manager.enqueue(request);
            Toast.makeText(this, "Downloading!!! Please wait", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a three-button dialog for the tapped video; the message shows the id because
     * downloadVideo uses it as the file name.
     */
    class VideoClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The loading footer has no video behind it
            if (i >= videos.size()) {
                return;
            }
            final VideoItem video=videos.get(i);
            AlertDialog.Builder builder=new AlertDialog.Builder(Pages_Video_show.this);
            builder.setTitle("Select the option");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Save As: \n  "+video.getId());

            builder.setPositiveButton("PLAY",new PlayClickListener(video));
            builder.setNegativeButton("DOWNLOAD",new DownloadClickListener(video));
            builder.setNeutralButton("CANCEL",new CancelClickListener());
            AlertDialog alertDialog=builder.create();
            alertDialog.show();




        }
        /**
         * Each button listener holds the VideoItem of the row that opened the dialog, so the
         * buttons act on that video even if the list is rebuilt while the dialog is open.
         */
        class PlayClickListener implements DialogInterface.OnClickListener{
            final  VideoItem video;
            PlayClickListener(VideoItem video){
                this.video=video;
            }
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                playVideo(video.getSource());
            }
        }
        class DownloadClickListener implements DialogInterface.OnClickListener{
            final  VideoItem video;
            DownloadClickListener(VideoItem video){
                this.video=video;
            }
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadVideo(video.getSource(),video.getId());
            }
        }
        class CancelClickListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }
    }
    /**
     * Merges a later page into videos and rebinds while keeping the scroll place.
     */
    class VideosPageCallback implements GraphRequest.Callback{

        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject object =response.getJSONObject();
            Log.e("TAG", "onCompleted: \n:::: response::::"+response.getJSONObject());
            try {
                if(object==null) throw new JSONException("No answer");
                JSONArray videosJson=object.getJSONArray("data");

                // Paging is required here: a page without it throws before the loop, so none of
                // that page's videos are added, a "No More Videos" toast shows and the footer is
                // removed.
                JSONObject paging=object.getJSONObject("paging");
                JSONObject cursors=paging.getJSONObject("cursors");
              nextCursor= cursors.getString("after");

                // Each video needs source, id, picture and created_time; title is optional and
                // defaults to "Facebook Video". A missing required key ends the loop, keeping the
                // videos already added.
                for(int i=0;i<=videosJson.length()-1;i++){
                    JSONObject videoJson=videosJson.getJSONObject(i);
                    VideoItem videoItem=new VideoItem();
                    videoItem.setSource(videoJson.getString("source"));
                    if(videoJson.has("title"))
                        videoItem.setTitle(videoJson.getString("title"));
                    else videoItem.setTitle("Facebook Video");
                    videoItem.setId(videoJson.getString("id"));
                    videoItem.setPicture(videoJson.getString("picture"));
                    videoItem.setCreatedTime(videoJson.getString("created_time"));
                    videos.add(videoItem);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Pages_Video_show.this, "No More Videos", Toast.LENGTH_SHORT).show();
                videoList.removeFooterView(footerView);
            }

            // The position is read before setAdapter resets the scroll and reapplied one row
            // further, so position 3 becomes 4.
            int pos = videoList.getFirstVisiblePosition();
            // View type 4 shows the title on a single line above the date.
            VideoAdapter adapter=new VideoAdapter(context,videos,4);
            videoList.setAdapter(adapter);
            videoList.setSelectionFromTop(pos + 1, 0);
        }
    }
    /**
     * Handles the first page with the same parsing as VideosPageCallback, then adds the footer
     * before binding the adapter, the order older ListView versions require.
     */
    class VideosFooterCallback implements GraphRequest.Callback{

        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject object =response.getJSONObject();
            Log.e("TAG", "onCompleted: \n:::: response::::"+response.getJSONObject());
            try {
                if(object==null) throw new JSONException("No answer");
                JSONArray videosJson=object.getJSONArray("data");

                JSONObject paging=object.getJSONObject("paging");
                JSONObject cursors=paging.getJSONObject("cursors");
              nextCursor= cursors.getString("after");

                for(int i=0;i<=videosJson.length()-1;i++){
                    JSONObject videoJson=videosJson.getJSONObject(i);
                    VideoItem videoItem=new VideoItem();
                    videoItem.setSource(videoJson.getString("source"));
                    if(videoJson.has("title"))
                        videoItem.setTitle(videoJson.getString("title"));
                    else videoItem.setTitle("Facebook Video");
                    videoItem.setId(videoJson.getString("id"));
                    videoItem.setPicture(videoJson.getString("picture"));
                    videoItem.setCreatedTime(videoJson.getString("created_time"));
                    videos.add(videoItem);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // This is the first page, so the toast reports that there are no videos at all.
                Toast.makeText(Pages_Video_show.this, "No Videos", Toast.LENGTH_SHORT).show();
                videoList.removeFooterView(footerView);
            }

            LayoutInflater inflater = getLayoutInflater();
            footerView=inflater.inflate(R.layout.layout,null);
            footerView.findViewById(R.id.dot_progress_bar);
            videoList.addFooterView(footerView);
            VideoAdapter adapter=new VideoAdapter(context,videos,4);
            videoList.setAdapter(adapter);

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pages__video_show);
        context=this;
        prefs=context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        accessToken=prefs.getString("token","o");
        String  userId=prefs.getString("user_id","o");
        AdView mAdView = (AdView)findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        pageId= intent.getStringExtra("id");

        // Permissions are null here, so unlike the groups screen this needs no current SDK token.
        session=new AccessToken(accessToken,getString(R.string.app_id),userId,null,null,null,null,null);
        videoList=(ListView)findViewById(R.id.listViewDasd);
        videoList.setOnScrollListener(this);
        videoList.setOnItemClickListener(new VideoClickListener());
        if(NetworkUtils.isNetworkAvailable(Pages_Video_show.this)) {
            // Without a limit parameter, the page size is the Graph API default.
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/" + pageId + "/videos", new VideosFooterCallback());
            Bundle parameters = new Bundle();
            parameters.putString("fields", "source,picture,from,title,created_time");
            request.setParameters(parameters);
            request.executeAsync();
        }else {
            Toast.makeText(this, "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        this.scrollState = i;

        onScrollIdle();

    }
    /**
     * Requests the page after nextCursor, which comes from the last response that had a paging
     * object; VideosPageCallback merges the result.
     */
    public void loadVideos(){
        if(NetworkUtils.isNetworkAvailable(this)) {
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/" + pageId + "/videos", new VideosPageCallback());
            Bundle parameters = new Bundle();
            parameters.putString("pretty", "0");
            parameters.putString("fields", "source,picture,from,title,created_time");
            parameters.putString("after", nextCursor);
            request.setParameters(parameters);
            request.executeAsync();
        }else {
            Toast.makeText(this, "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
    private void onScrollIdle() {

    }

    /**
     * A new page is requested once per distinct total, e.g. at 10 of 10 rows, and again only after
     * a page makes total grow.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int total) {
        final int lastItem = firstItem + visibleCount;
        if (lastItem == total) {
            if (lastScrollEnd == lastItem) {
                return;
            }
            Log.d("Last","Last");
            lastScrollEnd = lastItem;
            loadVideos();
        }
    }
}
