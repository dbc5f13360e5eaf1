/*
 * The user's daily-learning state, read-only except for bestRecord: city and challenge city ids
 * with names, the best record and the gain.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** The user's daily learning: city, challenge city, best record and gains. */
public class LearnUserInfo implements Serializable {
    private int cityId;
    private String cityName;
    private int challengeCityId;
    private String challengeCityName;
    private int bestRecord;
    private int gain;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getChallengeCityId() {
        return challengeCityId;
    }

    public String getChallengeCityName() {
        return challengeCityName;
    }

    public int getBestRecord() {
        return bestRecord;
    }

    /**
     * The one setter, so a newer record can be stored in place; no check stops a lower value.
     */
    public void setBestRecord(int bestRecord) {
        this.bestRecord = bestRecord;
    }

    public int getGain() {
        return gain;
    }
}
