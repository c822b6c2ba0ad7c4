/*
 * Main menu that fills a RecyclerView with ten fixed entries through MenuAdapter, asks for storage
 * write permission on Android 6.0 and later, and opens the settings screen from the toolbar icon.
 * onCreate must build the adapter before populateItems, which notifies it.
 */
package com.studio.sang.videodownloaderforfacebook;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class ListView_Recycler extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<MenuItem> items = new ArrayList<>();
    private MenuAdapter adapter;
    Context context;
    Activity activity;

    private void populateItems() {
        // Entries follow MainActivity's position cases, from Homepage at 1 through More App at 9,
        // with Logout falling to its else branch.
        items.add(new MenuItem("Homepage", "Action & Adventure", "2015"));
        items.add(new MenuItem("My Downloaded Video", "Animation", "2014"));
        items.add(new MenuItem("Timeline Video", "Animation", "2015"));
        items.add(new MenuItem("My Uploaded Video", "Animation, Kids & Family", "2015"));
        items.add(new MenuItem("My Tagged Video", "Action", "2015"));
        items.add(new MenuItem("Pages Video", "Science Fiction & Fantasy", "2015"));
        items.add(new MenuItem("Groups Video", "Action", "2015"));
        items.add(new MenuItem("Rate App", "Animation", "2009"));
        items.add(new MenuItem("More App", "Animation", "2009"));
        items.add(new MenuItem("Logout", "Animation", "2009"));
        // Items are added after the adapter is attached, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_recycler);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The toolbar's notification icon opens the settings screen.
        ImageView btnSettings = (ImageView) toolbar.findViewById(R.id.notification);
        btnSettings.setOnClickListener(new NotificationClickListener());


        context = this;
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Runtime permission prompts exist only from Android M; earlier versions grant the
        // permission at install. Request code 1 comes back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asked only when not yet granted, so later launches skip the dialog.
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        // Must exist before populateItems runs, since that calls notifyDataSetChanged on it.
        adapter = new MenuAdapter(context, items);

        // A LinearLayoutManager is vertical by default, so each entry gets its own row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        populateItems();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, since the request asked for a single permission.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

        }

    }

    class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(ListView_Recycler.this, ListActivity_Preferences.class);
            startActivity(i);
        }
    }
}
