/*
 * Pairs two CityInfoV2 values behind getters only; with no setters, each stays null unless its
 * field is written directly.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Question banks of the user's city and of the basic city, as the city picker reads them. */
public class BankInfo implements Serializable {
    private CityInfoV2 currentCity;
    private CityInfoV2 basicCity;

    public CityInfoV2 getCurrentCity() {
        return currentCity;
    }

    public CityInfoV2 getBasicCity() {
        return basicCity;
    }
}
