/*
 * Wraps one Bitmap so custom views can measure and draw an image without handling Drawable types.
 */
package com.soltavan.contact.ui.components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A bitmap taken from a drawable, for views that draw images themselves.
 */
public class MImage {
    private final Bitmap bitmap;

    public MImage(BitmapDrawable drawable) {
        // The drawable's own bitmap is kept, not a copy.
        bitmap = drawable.getBitmap();
    }

    /**
     * A resource that is no bitmap (a shape) is drawn into one at its intrinsic size.
     */
    public MImage(Resources res, int resId) {
        Drawable drawable = res.getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size, and
            // createBitmap rejects sizes below 1, hence the floor of 1 pixel.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            // Bounds must be set before draw, or the drawable paints into an empty rectangle.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
