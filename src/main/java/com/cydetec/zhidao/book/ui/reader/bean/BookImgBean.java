/*
 * Holds an image's source and size as the text they were read as.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * An image of a chapter (its src and, when given, width and height).
 */
public class BookImgBean implements Serializable {
    private String imgUrl;
    /**
     * Width and height are Strings, so they must be parsed before any layout arithmetic and can be
     * null when the image gave none.
     */
    private String imgWidth;
    private String imgHeight;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }
}
