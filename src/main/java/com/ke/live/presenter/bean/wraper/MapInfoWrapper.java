/*
 * Adds the community's city id, coordinates and name to the common component fields. It has no
 * setters and no constructor arguments, so these fields get values only by reflective filling such
 * as JSON parsing; an absent coordinate reads 0.0.
 */
package com.ke.live.presenter.bean.wraper;

import com.ke.live.presenter.bean.tools.ComponentBean;

/**
 * A map component of the guide (componentType 3): the community (resblock) of the house, its city
 * and where it is. The map page shows it with the facilities around it.
 */
public class MapInfoWrapper extends ComponentBean {
    private String cityId;
    private double pointLat;
    private double pointLng;
    private String resblockName;

    public String getCityId() {
        return cityId;
    }

    public double getPointLat() {
        return pointLat;
    }

    public double getPointLng() {
        return pointLng;
    }

    public String getResblockName() {
        return resblockName;
    }
}
