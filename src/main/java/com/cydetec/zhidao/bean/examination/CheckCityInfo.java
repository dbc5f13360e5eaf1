/*
 * Holds an int state and a text, both read-only here, with no setters.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** Answer of the city question-bank check: state 0 means the bank is ready. */
public class CheckCityInfo implements Serializable {
    private int state;
    private String text;

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }
}
