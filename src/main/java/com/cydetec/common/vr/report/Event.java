/*
 * Builds one non-fatal error event and uploads it through NonFatalErrorClient. create() fixes the
 * event name, and the chainable setters fill in the description, tag, stack trace and custom JSON.
 * report() then assembles an ErrorBuilder from these fields and uploads it. Any exception thrown
 * while building or uploading is printed and swallowed, so a failed report never reaches the
 * caller.
 */
package com.cydetec.common.vr.report;

import com.ke.non_fatal_error.NonFatalErrorClient;

import org.json.JSONObject;

public class Event {

    private String mEventName;
    private String mDescription = "";
    private Throwable mStackTrace;
    private String mTag = "";
    /**
     * Passed as the first ErrorBuilder argument; no setter changes it, so every event is reported
     * with 13.
     */
    private int sort = 13;
    private JSONObject mJsonObject;

    private Event(@EventName String eventName) {
        this.mEventName = eventName;
    }

    public static Event create(String eventName) {
        return new Event(eventName);
    }

    public Event description(String description) {
        this.mDescription = description;
        return this;
    }

    public Event jsonMsg(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        return this;
    }

    public void report() {
        try {
            NonFatalErrorClient.ErrorBuilder errorBuilder = new NonFatalErrorClient.ErrorBuilder(sort, mTag, mEventName)
                .errorDescription(mDescription);
            // A null JSON object is sent as the text {} rather than as null.
            errorBuilder.withCustomJson(mJsonObject == null ? "{}" : mJsonObject.toString())
                .withCustomStackTrace(mStackTrace)
                .build()
                .upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Event stackTrace(Throwable throwable) {
        this.mStackTrace = throwable;
        return this;
    }

    public Event tag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Known event names; the annotation marks the constructor parameter, but create() accepts any
     * String.
     */
    public @interface EventName {
        String COPY_RTC_SO_ERROR = "VrCopyRtcSoError";

        String NEW_RTC = "VrNewRtc";

        String SIGN_ERROR = "VrRtcSignError";

        String RTC_ERROR = "VrRtcError";
    }
}
