/*
 * Lists the Facebook groups of the signed-in user, ten per request, and opens a group's video
 * screen on tap. onCreate initializes the Facebook SDK, then onCreateView builds a session from
 * the token and user id saved in shared preferences and requests the first page, which
 * GroupsFooterCallback parses before adding the loading footer and binding the adapter. When the
 * list is scrolled to its last row, onScroll calls loadGroups to request the page after
 * nextCursor, and GroupsPageCallback appends it and rebinds. Both callbacks write to groups,
 * nextCursor and footerView, so each later request continues from the cursor of the last response
 * that had paging.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsFragment extends android.support.v4.app.Fragment implements AbsListView.OnScrollListener {
    public static final String TAG = GroupsFragment.class.getSimpleName();
    /**
     * Static, so the token read here is shared by every instance of this class.
     */
    public static String accessToken;
    Context context;
    InterstitialAd interstitialAd;
    View footerView;
    SharedPreferences prefs;
    ListView groupList;
    AccessToken session;
    /**
     * Paging cursor of the last page received; null until a response with a paging object arrives,
     * then sent as the after parameter by loadGroups.
     */
    String nextCursor;
    /**
     * Backing list shared by both callbacks and the click listener; list positions index into it
     * directly, so rows keep the order in which pages arrived.
     */
    ArrayList<VideoItem> groups=new ArrayList<>();
    /**
     * Total row count at which a page was last requested; starts at 0.
     */
    int lastScrollEnd;
    int scrollState;

    private void onScrollIdle() {

    }


    /**
     * The emulator is registered as a test device, so runs there receive test ads.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        context=getActivity();
        NativeExpressAdView mAdView = (NativeExpressAdView)v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        interstitialAd=new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        loadInterstitial();

        // Token and user id fall back to "o" when nothing was saved under those keys.
        prefs=context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        accessToken=prefs.getString("token","o");
        String  userId=prefs.getString("user_id","o");
        // Permissions are copied from the SDK's current token, so a current token must exist when
        // this view is created; the last four arguments are null.
        session=new AccessToken(accessToken,getString(R.string.app_id),userId,AccessToken.getCurrentAccessToken().getPermissions(),null,null,null,null);
        groupList=(ListView)v.findViewById(R.id.listViewDasd);
        groupList.setOnScrollListener(this);
        groupList.setOnItemClickListener(new GroupClickListener());
          if(NetworkUtils.isNetworkAvailable(getActivity())) {
            // The first page goes through GroupsFooterCallback, which adds the loading footer;
            // later pages go through loadGroups instead.
            GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/groups", new GroupsFooterCallback(inflater));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "picture,name");
            parameters.putString("limit","10");
            request.setParameters(parameters);
            request.executeAsync();
          }else{
              Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
          }

       return  v;
    }

    /**
     * Requests the page of groups after nextCursor with the same fields and page size as the first
     * request, plus pretty=0 for compact JSON; GroupsPageCallback merges the result.
     */
    public void loadGroups(){

        if(NetworkUtils.isNetworkAvailable(getActivity())) {
        GraphRequest request = GraphRequest.newGraphPathRequest(session, "/me/groups", new GroupsPageCallback());
        Bundle parameters = new Bundle();
        parameters.putString("pretty", "0");
        parameters.putString("fields", "picture,name");
        parameters.putString("limit","10");
        parameters.putString("after", nextCursor);
        request.setParameters(parameters);
        request.executeAsync();}else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the SDK is initialized before the first
        // GraphRequest is built.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
    }
    /**
     * Handles the first page; keeps the inflater from onCreateView so the footer can be built once
     * the response arrives.
     */
    class GroupsFooterCallback implements  GraphRequest.Callback{
        final LayoutInflater inflater;
        GroupsFooterCallback(LayoutInflater inflater){
            this.inflater=inflater;
        }
        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject object =response.getJSONObject();
            Log.e("TAG", "onCompleted: \n:::: response::::"+response.getJSONObject());
            try {
                // A missing body is turned into a JSONException so it takes the same
                // toast-and-remove-footer path as malformed data.
                if(object==null) throw new JSONException("No answer");
                JSONArray groupsJson=object.getJSONArray("data");

                // Paging is optional here: without it nextCursor keeps its previous value.
                if(object.has("paging")) {
                JSONObject paging = object.getJSONObject("paging");
                JSONObject cursors = paging.getJSONObject("cursors");
                nextCursor = cursors.getString("after");
                    groupList.removeFooterView(footerView);

                }
                // Each group needs name, id and picture.data.url; a missing key throws, ends the
                // loop and keeps the groups already added from this page.
                for (int i = 0; i <= groupsJson.length() - 1; i++) {
                    JSONObject groupJson = groupsJson.getJSONObject(i);
                    VideoItem videoItem = new VideoItem();
                    videoItem.setName(groupJson.getString("name"));
                    videoItem.setId(groupJson.getString("id"));

                    JSONObject picture=groupJson.getJSONObject("picture");
                    JSONObject pictureData=picture.getJSONObject("data");
                    String link= pictureData.getString("url");
                    videoItem.setPicture(link);

                    groupList.removeFooterView(footerView);
                    groups.add(videoItem);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "You are not Admin of Any group", Toast.LENGTH_SHORT).show();
                groupList.removeFooterView(footerView);
            }
            // The footer is inflated and added even after an error, and before setAdapter, which
            // older ListView versions require for footers.
            footerView=inflater.inflate(R.layout.layout,null);
            footerView.findViewById(R.id.dot_progress_bar);
            groupList.addFooterView(footerView);
            // View type 3 makes the adapter show the group name as the row title.
            PageAdapter adapter=new PageAdapter(context,groups,3);
            groupList.setAdapter(adapter);
        }
    }
    /**
     * Handles every later page: appends its groups, then rebuilds the adapter while keeping the
     * scroll place.
     */
    class GroupsPageCallback implements GraphRequest.Callback{


        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject object =response.getJSONObject();
            // The footer is dropped at once and is not added back in this callback.
            groupList.removeFooterView(footerView);
            try {
                if(object==null) throw new JSONException("No answer");
                JSONArray groupsJson=object.getJSONArray("data");
                if(object.has("paging")) {

                    JSONObject paging = object.getJSONObject("paging");

                    JSONObject cursors = paging.getJSONObject("cursors");

                    nextCursor = cursors.getString("after");

                    groupList.removeFooterView(footerView);
                }

                for(int i=0;i<=groupsJson.length()-1;i++){
                    JSONObject groupJson=groupsJson.getJSONObject(i);
                    VideoItem videoItem=new VideoItem();
                    videoItem.setName(groupJson.getString("name"));
                    videoItem.setId(groupJson.getString("id"));

                    JSONObject picture=groupJson.getJSONObject("picture");
                    JSONObject pictureData=picture.getJSONObject("data");
                    String link= pictureData.getString("url");
                    videoItem.setPicture(link);
                    groups.add(videoItem);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "You are Not Admin of Any group", Toast.LENGTH_SHORT).show();
                groupList.removeFooterView(footerView);
            }

            // setAdapter scrolls back to the top, so the first visible position is read first and
            // restored one row further; pos 7 puts row 8 flush with the top.
            int pos = groupList.getFirstVisiblePosition();
            PageAdapter adapter=new PageAdapter(context,groups,3);
            groupList.setAdapter(adapter);
            groupList.setSelectionFromTop(pos + 1, 0);
        }
    }
    class GroupClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The loading footer has no group behind it
            if (position >= groups.size()) {
                return;
            }
            VideoItem video=groups.get(position);
            // The group's Graph id goes to Groups_Video_show as the "id" extra.
            Intent intent=new Intent(getActivity(),Groups_Video_show.class);
            intent.putExtra("id",video.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int total) {
        // The last row is visible when the first index plus the visible count reaches total, e.g.
        // 5 + 6 = 11 of 11 rows; the footer counts as a row.
        final int lastItem = firstItem + visibleCount;
        if (lastItem == total) {
            // Stops repeat requests while total is unchanged; a new page raises total, so the next
            // end triggers one more load. An empty list gives 0, equal to the initial
            // lastScrollEnd, so nothing loads before the first page.
            if (lastScrollEnd == lastItem) {
                return;
            }
            Log.d("Last","Last");
            lastScrollEnd = lastItem;
            loadGroups();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        this.scrollState = i;

        onScrollIdle();

    }
}
