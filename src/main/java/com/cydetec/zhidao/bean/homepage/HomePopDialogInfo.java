/*
 * Read-only data for the home pop-up with no setters or logic. id is an int, and the title,
 * picture and link are strings that are null unless set.
 */
package com.cydetec.zhidao.bean.homepage;

import java.io.Serializable;

/** The pop-up of the home page: its title, picture and the link it opens. */
public class HomePopDialogInfo implements Serializable {
    private int id;
    private String title;
    private String picUrl;
    private String androidUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }
}
