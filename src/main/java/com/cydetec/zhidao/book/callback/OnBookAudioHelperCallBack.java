/*
 * Base class whose onAudioContents does nothing, so a subclass overrides it to receive a list of
 * catalog tree beans.
 */
package com.cydetec.zhidao.book.callback;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;

import java.util.List;

public class OnBookAudioHelperCallBack {

    public void onAudioContents(List<BookCateLogTreeBean> data){

    }
}
