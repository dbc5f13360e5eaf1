/*
 * Decodes a drawable resource id into a Bitmap with BitmapFactory, using the resources of the
 * Context the caller passes in.
 */
package com.cydetec.zhidao.book.ui.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * 通过资源id获取 Bitmap
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
