/*
 * data is null until filled; the URL is held in the field named Url.
 */
package com.ke.non_fatal_error.model;

/**
 * The gateway's answer: the feedback page URL of the error.
 */
public class IdTransUrlResultInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String Url;
    }
}
