/*
 * Lists the pages the logged-in Facebook user likes, fetched twenty at a time from the Graph API
 * /me/likes edge. Tapping a page opens Pages_Video_show, sometimes after an interstitial.
 * onCreateView builds an AccessToken from values in the MyPrefs preferences and sends the first
 * request. FirstPageCallback fills pages, records the after cursor and adds a loading footer.
 * Reaching the list's end calls loadNextPage, whose NextPageCallback appends the next batch from
 * that cursor and rebuilds the adapter. pages, nextCursor and footerView are shared by these
 * callbacks.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagesFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Grows with each batch and is never cleared in this class, so every ListView position except
     * the footer matches an index here.
     */
    ArrayList<VideoItem> pages = new ArrayList<VideoItem>();

    public static final String TAG = PagesFragment.class.getSimpleName();
    public static String accessToken;
    SharedPreferences prefs;
    ListView listView;
    AccessToken session;
    Context context;
    int scrollState;
    View footerView;
    /**
     * Set by either callback from paging.cursors.after and sent as the after parameter of the next
     * request; it stays null until a response with paging arrives.
     */
    String nextCursor;
    /**
     * The end count at which a next-page load last fired. onScroll loads again only when the end
     * is reached at a different count, so each list length triggers one request.
     */
    int lastVisibleEnd;
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard,
                container, false);
        context = getActivity();
        NativeExpressAdView adView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        loadInterstitial();
        prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        // A missing key yields the default given here rather than null.
        accessToken = prefs.getString("token", "o");
        // Reuses the permissions of the SDK's current token, which requires an existing SDK login;
        // otherwise getCurrentAccessToken returns null and this line throws.
        session =
                new AccessToken(accessToken,
                        getString(R.string.app_id), prefs
                        .getString("user_id", "o"), AccessToken
                        .getCurrentAccessToken().getPermissions(), null,
                        null, null, null);

        listView = (ListView) rootView.findViewById(R.id.listViewDasd);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new PageClickListener());

        if (NetworkUtils.isConnected(getActivity())) {
            GraphRequest request1 = GraphRequest.newGraphPathRequest(session, "/me/likes",
                    new FirstPageCallback(inflater));

            Bundle parameters = new Bundle();
            // Asks only for what the callbacks read: category, name and the picture URL nested
            // under picture.data. The Graph API returns id without being asked.
            parameters.putString("fields", "category,name,picture{is_silhouette,url}");
            parameters.putString("limit", "20");
            request1.setParameters(parameters);
            request1.executeAsync();

        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;

    }


    public void loadNextPage() {

        if (NetworkUtils.isConnected(getActivity())) {
            GraphRequest request1 = GraphRequest.newGraphPathRequest(session, "/me/likes",
                    new NextPageCallback());

            Bundle parameters = new Bundle();
            parameters.putString("pretty", "0");
            parameters.putString("fields", "category,name,picture{is_silhouette,url}");
            parameters.putString("limit", "20");
            // The saved after cursor makes the Graph API return the batch that follows the last
            // one received.
            parameters.putString("after", nextCursor);
            request1.setParameters(parameters);
            request1.executeAsync();

        } else {
            Toast.makeText(getActivity(), "Please Connect to Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which creates Graph requests and reads AccessToken and so
        // needs the SDK initialized.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
    }

    private void onScrollStopped() {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount,
                         int totalCount) {

        // lastInScreen is one past the last visible row, so it equals totalCount when the final
        // row, the footer once added, is on screen. For example, first 15 plus visible 6 against
        // total 21 loads once, and further calls at 21 do nothing until the list grows.
        int lastInScreen = firstVisible + visibleCount;
        if ((lastInScreen == totalCount) && (lastVisibleEnd != lastInScreen)) {
            Log.d("Last", "Last");
            lastVisibleEnd = lastInScreen;
            loadNextPage();

        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        onScrollStopped();
    }

    /**
     * Paging for liked pages and preparing data
     */

    class NextPageCallback implements GraphRequest.Callback {

        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jSonObject = response.getJSONObject();
            try {
                // A null body, as from a failed request, is raised as JSONException so that the
                // same catch shows "No More Videos" and removes the footer.
                if (jSonObject == null) throw new JSONException("No answer");
                JSONArray dataarray = jSonObject.getJSONArray("data");
                if (jSonObject.has("paging")) {
                    JSONObject paging = jSonObject.getJSONObject("paging");
                    JSONObject cursors = paging.getJSONObject("cursors");
                    nextCursor = cursors.getString("after");
                    listView.removeFooterView(footerView);

                }

                // A missing name, id, category or picture url throws JSONException and ends the
                // loop, keeping the entries already added.
                for (int i = 0; i <= dataarray.length() - 1; i++) {
                    JSONObject object = dataarray.getJSONObject(i);
                    VideoItem item = new VideoItem();
                    item.setName(object.getString("name"));
                    item.setId(object.getString("id"));
                    item.setDescription(object.getString("category"));
                    item.setPicture(object.getJSONObject("picture").getJSONObject("data").getString("url"));

                    pages.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "No More Videos", Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
            }

            // Setting a new adapter resets the scroll, so the first visible position is saved and
            // restored one row further on; 12, for example, becomes 13 at the top.
            int currentPosition = listView.getFirstVisiblePosition();
            PageAdapter adapter = new PageAdapter(
                    context, pages, 2);
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(currentPosition + 1, 0);
        }

    }


    /**
     * First page of liked pages
     */
    class FirstPageCallback implements GraphRequest.Callback {
        final LayoutInflater inflater;

        FirstPageCallback(LayoutInflater inflater) {
            this.inflater = inflater;

        }

        @Override
        public void onCompleted(GraphResponse response) {
            JSONObject jSonObject = response.getJSONObject();
            Log.e("Pages_Dashboard", "onCompleted: \n" + ":::: response::::" + response.getJSONObject());

            try {
                // Handles a null body the same way NextPageCallback does, here with the message
                // "No Videos".
                if (jSonObject == null) throw new JSONException("No answer");
                JSONArray dataarray = jSonObject.getJSONArray("data");
                if (jSonObject.has("paging")) {
                    JSONObject paging = jSonObject.getJSONObject("paging");
                    JSONObject cursors = paging.getJSONObject("cursors");
                    nextCursor = cursors.getString("after");


                }

                for (int i = 0; i <= dataarray.length() - 1; i++) {
                    JSONObject object = dataarray.getJSONObject(i);
                    VideoItem item = new VideoItem();
                    item.setName(object.getString("name"));
                    item.setId(object.getString("id"));
                    item.setDescription(object.getString("category"));
                    item.setPicture(object.getJSONObject("picture").getJSONObject("data").getString("url"));
                    pages.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                listView.removeFooterView(footerView);
            }


            // The footer is added once, after the first batch. ListView counts it in totalCount,
            // which is what lets onScroll detect the end of the list.
            footerView = inflater.inflate(R.layout.layout,
                    null);

            footerView.findViewById(R.id.dot_progress_bar);
            listView.addFooterView(footerView);

            // Set after addFooterView because older ListView versions accept footers only before
            // setAdapter.
            PageAdapter adapter = new PageAdapter(context, pages, 2);
            listView.setAdapter(adapter);
        }
    }

    class PageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The loading footer has no page behind it
            if (i >= pages.size()) {
                return;
            }
            // With an ad ready, the page opens from AdClosedOpenListener once the ad closes;
            // otherwise it opens at once. Either way Pages_Video_show receives the page id as the
            // extra "id".
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdClosedOpenListener(i));


            } else {
                VideoItem galleryItem = pages.get(i);
                Intent video_intent = new Intent(getActivity(), Pages_Video_show.class);
                video_intent.putExtra("id", galleryItem.getId());
                startActivity(video_intent);

            }
        }

        class AdClosedOpenListener extends AdListener {
            final int position;

            AdClosedOpenListener(int position) {
                this.position = position;

            }
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Reads pages when the ad closes; since pages only grows, the stored position
                // still names the tapped page.
                VideoItem galleryItem = pages.get(position);
                Intent video_intent = new Intent(PagesFragment.this.getActivity(), Pages_Video_show.class);
                video_intent.putExtra("id", galleryItem.getId());
                PagesFragment.this.startActivity(video_intent);
            }
        }

    }

    /**
     * Loads the interstitial that the item click checks with isLoaded. The emulator is registered
     * as a test device so it gets test ads.
     */
    private void loadInterstitial() {

        // Load the ad.

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
