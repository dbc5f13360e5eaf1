/*
 * Opens BookImageFragment as a dialog for one image, passing the URL under the "url" key the
 * fragment reads and showing it through the activity's support fragment manager.
 */
package com.cydetec.zhidao.book.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.book.ui.web.BookImageFragment;

public class BookBigImageHelper {

    /**
     * 图片预览
     */
    public void toBigImage(FragmentActivity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("download", false);
        BookImageFragment bookImageFragment = new BookImageFragment();
        bookImageFragment.setArguments(bundle);
        bookImageFragment.show(activity.getSupportFragmentManager(), "ImagePreviewFragment");
    }
}
