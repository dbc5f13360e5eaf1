/*
 * Serializable holder of one URL string, stored and returned as given, null included.
 */
package com.cydetec.zhidao.media.bean;

import java.io.Serializable;

public class Urllnfo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
