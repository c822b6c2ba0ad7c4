/*
 * Settings screen with three rows: r1 logs out and returns to the login screen, r2 opens the
 * publisher's store search and r3 opens this app's store page. Each store row falls back to a web
 * URL when nothing handles the market scheme.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;

public class ListActivity_Preferences extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_prefernces_main);
        context = this;
        RelativeLayout moreAppsRow = (RelativeLayout) findViewById(R.id.r2);
        RelativeLayout rateRow = (RelativeLayout) findViewById(R.id.r3);
        RelativeLayout logoutRow = (RelativeLayout) findViewById(R.id.r1);
        logoutRow.setOnClickListener(new LogoutClickListener());
        moreAppsRow.setOnClickListener(new MoreAppsClickListener());
        rateRow.setOnClickListener(new RateClickListener());

    }

    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Built from the running package name, so it always points at this app's own listing.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NO_HISTORY keeps the store off this back stack, and NEW_DOCUMENT with MULTIPLE_TASK
            // opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException means no app handles market URIs, so the web store
                // page opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        }
    }

    class MoreAppsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:Example Apps"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Example Apps")));
            }

        }
    }

    class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the SDK login first, so LoginFb finds no current token and stays on its login
            // view.
            LoginManager.getInstance().logOut();
            Intent i = new Intent(ListActivity_Preferences.this, LoginFb.class);
            startActivity(i);
            // Finishing keeps Back from returning to settings after logout.
            ListActivity_Preferences.this.finish();
        }
    }
}
