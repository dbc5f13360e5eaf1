/*
 * Holds one non-fatal error report as plain public fields with no behaviour, so the code that
 * builds a report sets each field directly and nothing checks them. Extras is a Gson JsonObject,
 * so the tag, message and any custom data nest as JSON inside one field.
 */
package com.ke.non_fatal_error.model;

import com.google.gson.JsonObject;

/**
 * A non-fatal error report: its id and time, sort, type and subtype, extras (tag, message, custom
 * JSON), language, component, domain and code, and how it may bypass sampling.
 */
public class LJCustomErrorBean {
    public String errorID;
    public long timestamp;
    public String sort;
    public String type;
    public String subtype;
    public JsonObject extras;
    public String language;
    public String component;
    public String domain;
    public String code;
    public String bypass_type;
    public String bypass_value;
}
