/*
 * Lazily creates one process-wide Volley request queue and image loader. The first getInstance
 * call keeps its context, builds a started queue with a disk cache in the app cache directory and
 * a HurlStack network, then wraps it in an ImageLoader backed by an in-memory bitmap cache. Later
 * calls return the same instance whatever context they pass.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleySingleton {
    private RequestQueue requestQueue;
    private static Context context;
    private static VolleySingleton instance=null;


    private ImageLoader imageLoader;

    private VolleySingleton(Context ctxt){
        // The context must be set before getRequestQueue, which reads its cache directory.
        context=ctxt;
        requestQueue=getRequestQueue();
         imageLoader= new ImageLoader(requestQueue,new BitmapCache());
    }
    public static synchronized VolleySingleton getInstance(Context ctxt){
       if(instance==null){
           instance=new VolleySingleton(ctxt);

       }
        return instance;
    }
    public RequestQueue getRequestQueue(){
        if(requestQueue==null){
            Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
            Network network = new BasicNetwork(new HurlStack());
            requestQueue=new RequestQueue(cache,network);
            requestQueue.start();
        }
        return requestQueue;
    }
    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }


    class BitmapCache implements ImageLoader.ImageCache{
        /**
         * LruCache's default size counts entries, so at most 20 bitmaps are kept whatever their
         * byte size.
         */
        private final LruCache<String,Bitmap> cache= new LruCache<>(20);
        @Override
        public Bitmap getBitmap(String s) {
            return cache.get(s);
        }

        @Override
        public void putBitmap(String s, Bitmap bitmap) {
            cache.put(s,bitmap);
        }
    }
}
