/*
 * Adapts a list of VideoItem objects for a ListView, filling each row's title, secondary text and
 * thumbnail. displayMode picks the text: 2 shows name and category, and 1 shows the title on one
 * line plus the first ten characters of the created time. Modes 3 and 4 show the name and hide the
 * secondary line. Thumbnails load through the ImageLoader held by VolleySingleton.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class PageAdapter extends BaseAdapter {
    ArrayList<VideoItem> pages = new ArrayList<VideoItem>();
    LayoutInflater inflater;
    Context context;
    int displayMode;
    private ImageLoader imageLoader;
    String imageUrl;
    private NetworkImageView thumbnail;


    public PageAdapter(Context context, ArrayList<VideoItem> pages, int displayMode) {
        this.context = context;
        this.pages = pages;
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so click handlers must look
     * items up in their own list, as PagesFragment does with pages.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (inflater == null)
            inflater =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the recycled row when the ListView passes one and inflates a new one only
        // otherwise.
        if (view == null) {
            view = inflater.inflate(R.layout.page_show_adapter, null);
        }
        thumbnail =
                (NetworkImageView) view
                        .findViewById(R.id.imageView);
        TextView title =
                (TextView) view.findViewById(R.id.textView2);
        TextView time =
                (TextView) view
                        .findViewById(R.id.category);
        final VideoItem item = pages.get(position);
        imageUrl = item.getPicture();
        // loadImage works on the thumbnail field, so it must run after that field is set for this
        // row.
        loadImage(imageUrl);

        // A displayMode outside 1 to 4 leaves both texts as the inflated or recycled row had them.
        if (displayMode == 2) {
            title.setText(item.getName());
            time.setText("Category:" + item.getDescription());
        } else if (displayMode == 1) {
            title.setText(item.getTitle());
            title.setMaxLines(1);
            // substring throws StringIndexOutOfBoundsException when the created time is shorter
            // than ten characters.
            time.setText("DATE: " + item.getCreatedTime().substring(0, 10));
        } else if (displayMode == 3) {
            title.setText(item.getName());
            time.setVisibility(View.GONE);

        } else if (displayMode == 4) {
            title.setText(item.getName());
            time.setVisibility(View.GONE);

        }
        return view;
    }

    private void loadImage(String imageUrl) {
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        // A recycled row drops the request of the item it showed before
        if (thumbnail.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) thumbnail.getTag()).cancelRequest();
        }
        // The returned ImageContainer is stored as the view's tag so that the next reuse of this
        // row can cancel it. The listener shows image_video while loading and ic_dialog_alert on
        // error.
        thumbnail.setTag(imageLoader
                .get(
                        imageUrl,
                        ImageLoader.getImageListener(thumbnail,
                                R.drawable.image_video,
                                android.R.drawable
                                        .ic_dialog_alert)));
        thumbnail.setImageUrl(imageUrl, imageLoader);
    }
}
