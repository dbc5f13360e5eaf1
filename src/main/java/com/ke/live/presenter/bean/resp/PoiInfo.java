package com.ke.live.presenter.bean.resp;

/**
 * One poi around a community on the guide's surround map: its marker id, kind, title and position.
 */
public class PoiInfo {
    private String markId;
    private String type;
    private String title;
    private String pointLat;
    private String pointLng;

    public String getMarkId() {
        return markId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPointLat() {
        return pointLat;
    }

    public String getPointLng() {
        return pointLng;
    }
}
