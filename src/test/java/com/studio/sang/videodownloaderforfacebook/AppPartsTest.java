/*
 * Robolectric tests of two app pieces: AppController's shared Volley queue, which tags each added
 * request with its TAG, and Rounded_ImageView, whose drawing inside the grid cell layout is
 * checked pixel by pixel.
 */
package com.studio.sang.videodownloaderforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void requestsGoTaggedOntoTheAppQueue() {
        StringRequest request = new StringRequest("http://127.0.0.1:9/", response -> { }, error -> { });
        AppController.getInstance().addToRequestQueue(request);
        assertEquals(AppController.TAG, request.getTag());
        // getRequestQueue returns the same queue each time, so cancelling by TAG on it reaches the
        // request added above.
        assertSame(AppController.getInstance().getRequestQueue(), AppController.getInstance().getRequestQueue());
        AppController.getInstance().getRequestQueue().cancelAll(AppController.TAG);
        assertTrue(request.isCanceled());
    }

    /**
     * NATIVE graphics mode makes the canvas really rasterize, so the drawn pixels can be read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedImageIsClippedAtItsCorners() {
        View cell = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.down_gridview_adpater, null);
        Rounded_ImageView image = cell.findViewById(R.id.grid_item_image);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 120, 90);
        Bitmap drawn = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        // The corners come out transparent while the middle of the top edge stays red, so only the
        // corners are rounded and the straight edges are not cut into.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(119, 89));
        assertEquals(Color.RED, drawn.getPixel(60, 45));
        assertEquals(Color.RED, drawn.getPixel(60, 0));
    }
}
