/*
 * Pairs a text with its list of highlight ranges, offered through getters only, with no setters or
 * constructor.
 */
package com.ke.live.presenter.bean;

import java.util.List;

/**
 * A text with the ranges to highlight (see HighLightStringUtil).
 */
public class HighLightString {
    private String text;
    private List<HighLightStringIndex> keywords;

    public String getText() {
        return text;
    }

    public List<HighLightStringIndex> getKeywords() {
        return keywords;
    }
}
