/*
 * Holds one VR address and its cover address in mutable fields that start null; being
 * Serializable, it can travel in a Bundle or Intent extra.
 */
package com.ke.live.presenter.bean;

import java.io.Serializable;

/** One VR picture of a VR picture component: its VR address and cover picture. */
public class VrImageInfoBean implements Serializable {
    private String vrUrl;
    private String coverUrl;

    public String getVrUrl() {
        return vrUrl;
    }

    public void setVrUrl(String vrUrl) {
        this.vrUrl = vrUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
