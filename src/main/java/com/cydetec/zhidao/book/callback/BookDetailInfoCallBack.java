/*
 * Callback interface that hands one EBookDetailBean to its implementer through onCallBack.
 */
package com.cydetec.zhidao.book.callback;

import com.cydetec.zhidao.book.model.EBookDetailBean;

public interface BookDetailInfoCallBack {
    void onCallBack(EBookDetailBean bookDetailBaseModel);
}
