/*
 * Holds two address strings with getters only; it does not implement Serializable, so Java object
 * serialization rejects it.
 */
package com.cydetec.zhidao.bean.chat;

/**
 * The payload of an image message once the picture is uploaded: the addresses of its thumbnail and of the
 * original.
 */
public class CmqMsgImgInfo {
    private String thumbnail;
    private String original;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOriginal() {
        return original;
    }
}
