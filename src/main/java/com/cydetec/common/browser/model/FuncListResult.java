/*
 * Mirrors the authority service's JSON answer: a status code and message, plus a data object with
 * the allowed function names and expires_in.
 */
package com.cydetec.common.browser.model;

import java.util.List;

/**
 * Answer of the authority service: the bridge functions that a token allows.
 */
public class FuncListResult {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<String> list;
        public long expires_in;
    }
}
