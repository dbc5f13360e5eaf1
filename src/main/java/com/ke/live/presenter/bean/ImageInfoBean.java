/*
 * Holds one image address; being Serializable, it can travel in a Bundle or Intent as a
 * serializable extra.
 */
package com.ke.live.presenter.bean;

import java.io.Serializable;

/** One picture of a picture component: its address. */
public class ImageInfoBean implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
