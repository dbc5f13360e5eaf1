/*
 * Holds the switch as a String, not a boolean, so readers compare it against text; both fields are
 * read-only here.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Whether the endless challenge is on ("on"/"off"), with its quote. */
public class DailyEndlessSwitchInfo implements Serializable {
    private String challengeSwitch;
    private String chickenSoup;

    public String getChallengeSwitch() {
        return challengeSwitch;
    }

    public String getChickenSoup() {
        return chickenSoup;
    }
}
