/*
 * Data part of an image-upload reply: thumbnail and original image URLs plus an id.
 */
package com.cydetec.sdk.cmq.net.response;

/**
 * describe 图片路径
 */
public class UserSendImageBean {
    public String thumbnail; // 缩略图url地址
    public String original; // 原图url地址
    public String bizId; // 图片标识

    /**
     * Prints all three fields, for logging.
     */
    @Override
    public String toString() {
        return "UserSendImageBean{" +
                "thumbnail='" + thumbnail + '\'' +
                ", original='" + original + '\'' +
                ", bizId='" + bizId + '\'' +
                '}';
    }
}
