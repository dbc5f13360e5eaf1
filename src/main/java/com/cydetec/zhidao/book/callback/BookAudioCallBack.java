/*
 * Declares a single callback with no arguments and no result, which a caller invokes to notify
 * whoever implements it.
 */
package com.cydetec.zhidao.book.callback;

public interface BookAudioCallBack {
    void audioCallBack();
}
