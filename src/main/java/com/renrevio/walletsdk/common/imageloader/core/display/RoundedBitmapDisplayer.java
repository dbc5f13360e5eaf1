/*
 * Draws the picture into a new ARGB_8888 bitmap of the same size by filling a rounded rectangle
 * through a clamped BitmapShader, so pixels outside the corner arcs stay transparent. The view
 * gets the copy, and the passed bitmap is left unchanged.
 */
package com.renrevio.walletsdk.common.imageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows the picture with rounded corners of the given radius (pixels).
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {
    private final int cornerRadius;

    public RoundedBitmapDisplayer(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The same radius is used on both axes; for example, 20 on a 100 by 100 picture cuts a 20
        // px arc at each corner, and 0 keeps square corners.
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);
        imageView.setImageBitmap(rounded);
    }
}
