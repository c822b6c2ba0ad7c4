/*
 * Lists every entry in the MyFBVideos folder on external storage as a grid of thumbnails and
 * names, and opens a tapped entry in a video player. onCreateView calls loadVideoFiles first,
 * which fills videoFiles from the folder listing. The inner adapter and click listener then index
 * that same list by grid position and add videoDir in front of each name to get the full path. The
 * adapter is attached only when the listing succeeded, so a missing folder leaves the grid empty.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class DownloadedVideosFragment extends Fragment {


    /**
     * The path ends with a separator, so a bare file name can be added to it to form a full path,
     * as videoDir is used below.
     */
    private final String VIDEO_DIR = Environment.getExternalStorageDirectory() + File.separator + "MyFBVideos" + File.separator;
    public static final String DOWNLOADS_TAG = DownloadedVideosFragment.class.getSimpleName();
    /**
     * Holds names only, in the order File.list returns them, which is not guaranteed to be sorted.
     * It stays null until loadVideoFiles reads the folder.
     */
    List<String> videoFiles = null;
    String videoDir = VIDEO_DIR;
    String mimeType = "video/mp4";

    FileGridAdapter gridAdapter;
    Context context;
    GridView gridView;




    public DownloadedVideosFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.down_gridview, container, false);
        context=this.getActivity();

        // Must run before the adapter is built, because the adapter keeps the list reference it is
        // given.
        loadVideoFiles();

        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        gridAdapter = new FileGridAdapter(getActivity(), videoFiles);

        // Attaching with a null list would make getCount call size on null.
        if (videoFiles != null) {
            gridView.setAdapter(gridAdapter);
        }
        gridView.setOnItemClickListener(new FileClickListener());

        return rootView;
    }

    /**
     * Takes every name the folder holds, whether or not it is a video, and wraps the array in a
     * fixed-size list. A failed listing leaves the field as it was.
     */
    public void loadVideoFiles() {

        File file = new File(VIDEO_DIR);
        Log.d("*Value of videoFiles*",file.toString());
        // videoFiles stays null when the folder is missing or cannot be read, and the toast below
        // reports that.
        String[] names = file.list();
        if(names != null){
            videoFiles=Arrays.asList(names);
        }
        if (videoFiles == null) {
            System.out.println("File doesnot exit");
            Toast.makeText(getActivity(), "There is no file", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("fileList****************" + videoFiles);
            for (int i = 0; i < videoFiles.size(); i++) {
                Log.e("Video:" + i + " File name", videoFiles.get(i));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public class FileGridAdapter extends BaseAdapter {

        private Context context;
        private final List<String> videos;

        public FileGridAdapter(Context context, List<String> videoFiles) {
            this.context = context;
            this.videos = videoFiles;
        }

        @Override
        public int getCount() {
            // Relies on a non-null list, which onCreateView ensures by attaching the adapter only
            // then.
            return videos.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("****IngetView******");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;

            if (convertView == null) {

                gridView = inflater.inflate(R.layout.down_gridview_adpater,null);

            } else {
                gridView = convertView;
            }

            // Bind the cell every time so recycled views show the right file
            TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
            textView.setText(videoFiles.get(position));

            ImageView imageView  = (ImageView) gridView.findViewById(R.id.grid_item_image);
            // When no frame can be decoded the result is null and the cell shows the placeholder.
            Bitmap bMap  = ThumbnailUtils.createVideoThumbnail(videoDir+videoFiles.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
            if(bMap !=null){
            imageView.setImageBitmap(bMap);
            } else {
            imageView.setImageResource(R.drawable.image_video);
            }

            return gridView;
        }

    }

    /**
     * The grid has no header, so the click position is the index into videoFiles.
     */
    class  FileClickListener implements   AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Toast.makeText(getActivity(), ((TextView) view.findViewById(R.id.grid_item_label))
                    .getText(), Toast.LENGTH_SHORT).show();

            String selectedFile = videoDir + videoFiles.get(position);
            Intent i = new Intent(Intent.ACTION_VIEW);
            File file = new File(selectedFile);
            i.setDataAndType(Uri.fromFile(file),mimeType);

            startActivity(i);
        }
    }

}
