/*
 * Image view that clips its drawing to a rounded rectangle covering its full size, with 25-pixel
 * corner radii. onDraw sets the clip before super.onDraw, so the image that ImageView draws is cut
 * at the corners; the three constructors let it be built in code or inflated from XML.
 */
package com.studio.sang.videodownloaderforfacebook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Rounded_ImageView extends ImageView {

    public Rounded_ImageView(Context context) {
        super(context);
    }

    public Rounded_ImageView(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    public Rounded_ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, 25, 25, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
