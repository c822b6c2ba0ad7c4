/*
 * Host screen that picks one action from the "position" intent extra: 1 to 7 show a fragment in
 * fragment_container, 8 and 9 open store pages and finish, and any other value logs out and opens
 * LoginFb. onCreate also starts loading an interstitial ad and copies the saved token into the
 * static savedToken.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;
    Fragment fragment = null;
    Context context;
    SharedPreferences prefs;
    Boolean adShown = false;
    /**
     * Static, so the value from the last onCreate is visible everywhere; it holds "adf" when no
     * token was saved.
     */
    public static String savedToken;

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                        build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView btnSettings = (ImageView) toolbar.findViewById(R.id.notification);
        btnSettings.setOnClickListener(new PreferencesOpenListener());


        context = this;
        prefs = context.getSharedPreferences("MyPrefs", context.MODE_PRIVATE);
        savedToken = prefs.getString("token", "adf");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        loadInterstitialAd();


        // A missing extra defaults to 1, which shows the browser fragment.
        int position = getIntent().getIntExtra("position", 1);
        Fragment selected;


        if (position == 1) {
            selected = new BrowserFragment();
        } else if (position == 2) {
            selected = new DownloadedVideosFragment();
        } else if (position == 3) {
            selected = new FeedVideosFragment();
        } else if (position == 4) {
            selected = new VideoListFragment();
        } else if (position == 5) {
            selected = new TaggedVideosFragment();
        } else if (position == 6) {
            selected = new PagesFragment();
        } else if (position == 7) {
            selected = new GroupsFragment();
        } else if (position == 8) {

            // Same store-page launch as the settings rate row, with the web URL as the fallback.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            // Finishing leaves no empty host screen behind the store.
            finish();
            // Returning skips the fragment transaction, since selected is unset in this branch.
            return;
        } else if (position == 9) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:Example Apps"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Example Apps")));
            }
            finish();
            return;
        } else {
            LoginManager.getInstance().logOut();
            Intent i = new Intent(MainActivity.this, LoginFb.class);
            startActivity(i);
            return;
        }

        // Reached only for positions 1 to 7; replace swaps out any fragment already in the
        // container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, selected);
        transaction.commit();
    }

    class PreferencesOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(MainActivity.this, ListActivity_Preferences.class);
            startActivity(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }
}
