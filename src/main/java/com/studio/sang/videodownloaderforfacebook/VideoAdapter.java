/*
 * Binds VideoItem rows to a list, each row showing a thumbnail loaded through the shared Volley
 * ImageLoader, a title and a date. The adapter reads the caller's own list rather than a copy, so
 * items the caller appends show up on the next rebind. The viewType chosen at construction selects
 * which text fills the title.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    ArrayList<VideoItem> videos=new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    String currentUrl;
    private NetworkImageView imageView;
    private ImageLoader imageLoader;

    /**
     * Selects the title text: 3 shows the name, while 1, 2, 4 and 5 show the title, and 4 and 5
     * limit it to one line.
     */
    int viewType;
    public VideoAdapter(){

    }
    public VideoAdapter(Context context,ArrayList<VideoItem> videos,int viewType){
        this.context=context;
        this.videos=videos;
        this.viewType=viewType;
    }

    @Override
    public int getCount() {
        return videos.size() ;
    }

    /**
     * getItem and getItemId carry no data; the click listeners index their own lists by position
     * instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        if(inflater==null)
            inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(view==null) {
            view = inflater.inflate(R.layout.listview_baseadapter, null);
        }


        // imageView is a field reset for each row before loadThumbnail reads it, so this order
        // must stay.
        imageView = (NetworkImageView)view.findViewById(R.id.imageView);
        TextView textView=(TextView)view.findViewById(R.id.textView_date);
        TextView title=(TextView)view.findViewById(R.id.textView2);
        final VideoItem item=videos.get(i);
        currentUrl=item.getPicture();
        loadThumbnail(currentUrl);
       Log.e("base asdfafeaef",item.getPicture());
        if(viewType==1){
            title.setText(item.getTitle());
            // The first 10 characters of created_time are the yyyy-MM-dd date part of its ISO 8601
            // timestamp.
            textView.setText("DATE: "+item.getCreatedTime().substring(0, 10));

        }        else if(viewType==2){
            title.setText(item.getTitle());
            textView.setText("DATE: "+item.getCreatedTime().substring(0, 10));
        }
        else if(viewType==3) {
            title.setText(item.getName());
            textView.setText("DATE: " + item.getCreatedTime().substring(0, 10));
        }
        else if(viewType==4) {
            title.setText(item.getTitle());
            title.setMaxLines(1);
            textView.setText("DATE: " + item.getCreatedTime().substring(0, 10));
        }
        else if(viewType==5) {
            title.setText(item.getTitle());
            title.setMaxLines(1);
            textView.setText("DATE: " + item.getCreatedTime().substring(0, 10));
        }


        return view;
    }
    /**
     * A recycled row drops the request of the item it showed before. An empty url loads nothing
     * and clears the image.
     */
    private void loadThumbnail(String pic) {
        if(imageView.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) imageView.getTag()).cancelRequest();
        }
        if(!pic.equals("")) {
            imageLoader = VolleySingleton.getInstance(context).getImageLoader();
            imageView.setTag(imageLoader.get(pic, ImageLoader.getImageListener(imageView, R.drawable.image_video, android.R.drawable.ic_dialog_alert)));
            imageView.setImageUrl(pic, imageLoader);
        } else {
            imageView.setImageUrl(null, imageLoader);
        }
    }
}
