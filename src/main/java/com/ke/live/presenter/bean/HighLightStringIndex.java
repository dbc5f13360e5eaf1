/*
 * Keeps a range's ends as strings, so a reader must parse them into numbers before using them as
 * indexes.
 */
package com.ke.live.presenter.bean;

/**
 * One highlighted range of a HighLightString: start and end (inclusive) as the server sends them, strings.
 */
public class HighLightStringIndex {
    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
