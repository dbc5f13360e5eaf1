/*
 * Callback taking one string, invoked through imagePreview.
 */
package com.cydetec.zhidao.module.chat;

public interface ImagePreviewListener {
    void imagePreview(String str);
}
