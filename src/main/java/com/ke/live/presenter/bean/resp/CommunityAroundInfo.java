/*
 * Holds the answer's tip text, poi list and maxLngRange behind getters only; maxLngRange reads 0
 * when absent, while the tip and the list stay null.
 */
package com.ke.live.presenter.bean.resp;

import java.util.List;

/**
 * The pois around a community that the guide's surround map shows (answer of the facility poi query):
 * a tip when there is nothing to show, the pois, and the widest longitude distance among them.
 */
public class CommunityAroundInfo {
    private String tips;
    private List<PoiInfo> poiList;
    private float maxLngRange;

    public String getTips() {
        return tips;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public float getMaxLngRange() {
        return maxLngRange;
    }
}
