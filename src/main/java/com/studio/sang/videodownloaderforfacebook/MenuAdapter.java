/*
 * Feeds a RecyclerView menu in which each row shows a MenuItem label and the icon at the same
 * index in iconIds. Tapping a row opens MainActivity with the extra "position" set to the row
 * index plus one. When an interstitial has loaded, the first two rows show it first, and the
 * launch then happens in the ad-closed listener. Other rows, and any row while no ad is ready,
 * launch at once. The ad object is created and loaded in createItemViewHolder, so clicks rely on a
 * holder having been created first.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    Context context;
    private List<MenuItem> items;
    InterstitialAd interstitialAd;
    /**
     * Indexed by row position, so items may hold at most this array's ten entries; a later row
     * makes bindItem throw ArrayIndexOutOfBoundsException.
     */
    private Integer[] iconIds = {R.drawable.ic_newsfeed, R.drawable.ic_downloaded, R.drawable.ic_timeline, R.drawable.ic_tagged, R.drawable.uploadedvideos, R.drawable.ic_pagevideo, R.drawable.ic_groups_24, R.drawable.ic_rate, R.drawable.ic_more_app, R.drawable.exit};


    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Load Interstitial
     */

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts loading a fresh interstitial; it is called again after each close because a shown
        // interstitial cannot be shown a second time.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public void bindItem(ItemViewHolder viewHolder, int pos) {

        viewHolder.titleView.setText(items.get(pos).getLabel());
        viewHolder.iconView.setImageResource(iconIds[pos]);
        // A new listener on every bind captures the current position, so a recycled row opens the
        // entry it now shows.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(pos));

    }

    class ItemClickListener implements View.OnClickListener {

        final int position;

        ItemClickListener(int position) {
            this.position = position;

        }

        class AdClosedLaunchListener extends AdListener {
            @Override
            public void onAdClosed() {
                // Reloads the ad for the next tap, then launches MainActivity with this listener's
                // position plus one; row 1, for example, sends 2.
                loadAd();
                Intent openMainActivity = new Intent(context, MainActivity.class);
                openMainActivity.putExtra("position", position + 1);
                context.startActivity(openMainActivity);
            }
        }

        @Override
        public void onClick(View view) {

            if (interstitialAd.isLoaded()) {
                if (position == 0 || position == 1) {
                    interstitialAd.show();

                } else {
                    Intent openMainActivity = new Intent(context, MainActivity.class);
                    openMainActivity.putExtra("position", position + 1);
                    context.startActivity(openMainActivity);

                }


            } else {

                Intent openMainActivity = new Intent(context, MainActivity.class);
                openMainActivity.putExtra("position", position + 1);
                context.startActivity(openMainActivity);
            }

            interstitialAd.setAdListener(new AdClosedLaunchListener());
        }
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_recycler_adapter, parent, false);
        // Runs for every new holder, replacing the shared interstitialAd and starting another
        // load.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial));

        loadAd();
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);


            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.imageView_catagory);
        }
    }
}
