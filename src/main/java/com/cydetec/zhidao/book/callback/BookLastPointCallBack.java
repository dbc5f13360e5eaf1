/*
 * Callback interface that delivers one BookLastUserResource to its implementer through onCallBack.
 */
package com.cydetec.zhidao.book.callback;

import com.cydetec.zhidao.book.model.BookLastUserResource;

public interface BookLastPointCallBack {
    void onCallBack(BookLastUserResource bookLastUserResource);
}
