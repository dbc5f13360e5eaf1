/*
 * Bitmap helpers for scaling, center cropping, stacking two images vertically and decoding files
 * at reduced size. scaleBitmap(Bitmap, float), centerSquareScaleBitmap after a successful crop,
 * and scaleBitmap with recycle true all recycle their input once a different bitmap is produced.
 * Callers must not use the passed bitmap after those calls. getDecodeBitmapFromFile pairs a
 * bounds-only decode with calculateInSampleSize, so the full image is never loaded at full size.
 */
package com.cydetec.common.vr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cydetec.common.vr.log.VrLog;

/**
 * 图片处理相关类
 */

public class BitMapUtil {

    /**
     * Scales uniformly so the image covers maxWidth x maxHeight. An image wider than the target
     * ratio is fitted by height, and any other by width. Example: 400x200 into 100x100 gives
     * ratios 2 and 1, so the factor is 100/200 = 0.5 and the result is 200x100. The input is not
     * recycled.
     */
    private static Bitmap scaleBitmapByMax(Bitmap orignalBitmap, int maxWidth, int maxHeight) {
        if (null == orignalBitmap) {
            return null;
        }

        int bitmapWidth = orignalBitmap.getWidth();
        int bitmapHeight = orignalBitmap.getHeight();

        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
        float destRatio = (float) maxWidth / (float) maxHeight;

        // 取宽高缩放比中较大的一个
        float factor = (bitmapRatio > destRatio ? ((float) maxHeight / (float) bitmapHeight)
                : ((float) maxWidth / (float) bitmapWidth));

        Matrix matrix = new Matrix();
        matrix.preScale(factor, factor);

        Bitmap scaledBitmap = Bitmap.createBitmap(orignalBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

        if (scaledBitmap.equals(orignalBitmap)) {
            return scaledBitmap;
        }
        return scaledBitmap;
    }

    /**
     * Stretches to exactly w x h with separate horizontal and vertical factors, so the aspect
     * ratio can change.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = w / (float) width;
        float scaleHeight = h / (float) height;
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Scales both axes by the same factor.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source itself, for example at scale 1, and that bitmap
        // must not be recycled.
        if (scaledBitmap.equals(bitmap)) {
            return scaledBitmap;
        }
        bitmap.recycle();
        return scaledBitmap;
    }

    /**
     * A null input or a non-positive target returns the input as is. Cropping happens only when
     * the bitmap exceeds the target in width or height.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int width, int height) {
        if (null == bitmap || width <= 0 || height <= 0) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > width || bitmapHeight > height) {
            // 从中心裁剪出目标大小的区域
            int x = (bitmap.getWidth() - width) / 2;
            int y = (bitmap.getHeight() - height) / 2;
            try {
                Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height);
                bitmap.recycle();
                bitmap = result;
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Detaches the current image from the view. A null view does nothing.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (bmp != null) {
                bmp.isRecycled();
            }
        }
        imageView.setImageBitmap(null);
    }

    /**
     * Builds an RGB_565 image WIDTH wide, with topBitmap above bottomBitmap. Each image is first
     * rescaled to WIDTH by half of HEIGHT unless it is already that tall. Returns null when either
     * input is null or recycled. Example: HEIGHT 401 gives halves of 200 px each, so the result is
     * 400 tall.
     */
    public static Bitmap composeCodeBitmap(Bitmap topBitmap, Bitmap bottomBitmap, int WIDTH, int HEIGHT) {
        if (topBitmap == null || topBitmap.isRecycled()) {
            return null;
        }

        if (bottomBitmap == null || bottomBitmap.isRecycled()) {
            return null;
        }
        if (topBitmap.getHeight() != (int) ((float) HEIGHT * 0.5)) {
            topBitmap = Bitmap.createScaledBitmap(topBitmap, WIDTH, (int) ((float) HEIGHT * 0.5), false);
        }

        if (bottomBitmap.getHeight() != (int) ((float) HEIGHT * 0.5)) {
            bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, WIDTH, (int) ((float) HEIGHT * 0.5), false);
        }
        int h = topBitmap.getHeight() + bottomBitmap.getHeight();
        // 创建一个能容纳两张图的新位图
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, h, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(bitmap);
        Rect topRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        Rect bottomSrcRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        // The top image is drawn at its own size at the origin. The bottom image is stretched into
        // the band from the top image's height down to h.
        Rect bottomDstRect = new Rect(0, topBitmap.getHeight(), WIDTH, h);
        // 在 0，0坐标开始画入topBitmap

        cv.drawBitmap(topBitmap, topRect, topRect, null);
        // 在 0，topBitmap.getHeight()位置 开始画入bottomBitmap
        cv.drawBitmap(bottomBitmap, bottomSrcRect, bottomDstRect, null);
        return bitmap;
    }

    /**
     * Takes the rounded ratio of source size to requested size for each axis and keeps the smaller
     * one. The value stays 1 when the source already fits. Example: 4000x3000 requested at
     * 1000x1000 gives widthRatio 4 and heightRatio 3, so 3. options must already hold outWidth and
     * outHeight from a bounds decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的高宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getDecodeBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. The second pass
        // decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = BitMapUtil.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Returns the input when it already has the requested size. The input is recycled only when
     * recycle is true and a new bitmap came back.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (recycle && scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    /**
     * The output size comes from topBitmap alone: its width and twice its height. bottomBitmap is
     * drawn unscaled below the top image, so any part of it outside that area is cut off.
     */
    public static Bitmap mergeBitmap(Bitmap topBitmap, Bitmap bottomBitmap, int WIDTH, int HEIGHT) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        VrLog.log("source: ( BitMapUtil " + topBitmap.getWidth() + "," + (topBitmap.getHeight() * 2) + ")");
        Bitmap bitmap = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight() * 2, config);
        // Copies the source density so the result draws at the same size on density-aware
        // canvases.
        bitmap.setDensity(topBitmap.getDensity());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        return bitmap;
    }
}
