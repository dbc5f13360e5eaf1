/*
 * Groups picker cities: current and currentChallenge as single CityInfo values, recommend as a
 * flat list, and group as CityGroupInfo entries. Only current can be replaced through a setter;
 * the lists are returned by reference.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;
import java.util.List;

/** Cities of the picker: the current one, the recommended ones and the rest grouped by initial. */
public class CityInfoV2 implements Serializable {
    private CityInfo current;
    private CityInfo currentChallenge;
    private List<CityInfo> recommend;
    private List<CityGroupInfo> group;

    public CityInfo getCurrent() {
        return current;
    }

    public void setCurrent(CityInfo current) {
        this.current = current;
    }

    public CityInfo getCurrentChallenge() {
        return currentChallenge;
    }

    public List<CityInfo> getRecommend() {
        return recommend;
    }

    public List<CityGroupInfo> getGroup() {
        return group;
    }

    /**
     * Static nested, so a group stands on its own; its initial and cities are read-only here.
     */
    public static class CityGroupInfo implements Serializable {
        private String initial;
        private List<CityInfo> cities;

        public String getInitial() {
            return initial;
        }

        public List<CityInfo> getCities() {
            return cities;
        }
    }
}
