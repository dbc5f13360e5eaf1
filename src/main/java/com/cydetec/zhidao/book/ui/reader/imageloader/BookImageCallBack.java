/*
 * Receives a loaded bitmap tagged with its requested chapter and page.
 */
package com.cydetec.zhidao.book.ui.reader.imageloader;

import android.graphics.Bitmap;

public abstract class BookImageCallBack {
    public abstract void onBitmapCallBack(int chapterPosition, int pagePosition, Bitmap bitmap);
}
