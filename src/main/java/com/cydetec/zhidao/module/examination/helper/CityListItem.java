/*
 * A plain holder for one row of the city picker list; type tells the row's view which field to
 * read. Type 0 uses currentCity, 1 uses recommendCities, 2 uses initial, and 3 uses city and last;
 * the other fields stay at their null or false defaults.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.bean.examination.CityInfo;

import java.util.List;

/**
 * A row of the city picker: type 0 the current city, 1 the recommended cities, 2 an initial's
 * header, 3 a city (last: the last city under its initial).
 */
public class CityListItem {
    private int type;
    private CityInfo currentCity;
    private List<CityInfo> recommendCities;
    private String initial;
    private CityInfo city;
    /**
     * Only meaningful on type 3 rows.
     */
    private boolean last;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CityInfo getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(CityInfo currentCity) {
        this.currentCity = currentCity;
    }

    public List<CityInfo> getRecommendCities() {
        return recommendCities;
    }

    public void setRecommendCities(List<CityInfo> recommendCities) {
        this.recommendCities = recommendCities;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public CityInfo getCity() {
        return city;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
