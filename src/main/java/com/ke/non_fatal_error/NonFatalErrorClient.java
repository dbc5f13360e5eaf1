/*
 * A caller fills an ErrorBuilder through chained setters, calls build, then calls upload. upload
 * gets the app context, asks DataAssemblyHelper for each section, and has Gson turn each one into
 * JSON under its own key. It then hands the whole object, as text, to the report SDK's
 * save-and-upload queue. The client holds only the builder, so everything is read at upload time,
 * not at build time.
 */
package com.ke.non_fatal_error;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.httpserver.database.LJQInfoType;
import com.ke.httpserver.upload.LJQUploadUtils;

/**
 * Reports a non-fatal error (or an event) of the app: built with ErrorBuilder, then stored and
 * uploaded by the report SDK (LJQUploadUtils, type "custom_reporter") with the app, device and
 * runtime it happened on.
 */
public class NonFatalErrorClient {
    private static final String TAG = "NonFatalErrorClient";
    private static final Gson GSON = new Gson();
    private final ErrorBuilder mBuilder;

    private NonFatalErrorClient(ErrorBuilder builder) {
        mBuilder = builder;
    }

    public void upload() {
        final Context context;
        try {
            // An IllegalArgumentException here is taken to mean the report SDK has not started.
            // The report is logged by its subtype and dropped, and nothing is thrown to the
            // caller.
            context = LJQUploadUtils.getAppContext();
        } catch (IllegalArgumentException notStarted) {
            Log.w(TAG, "report SDK not started, error dropped: " + mBuilder.getSubType());
            return;
        }
        DataAssemblyHelper helper = DataAssemblyHelper.getInstance();
        JsonObject report = new JsonObject();
        report.add("error", GSON.toJsonTree(helper.getCustomerInfo(mBuilder)));
        // Only the type is passed, for example customer_error when the sort-based constructor was
        // used.
        report.add("exception", GSON.toJsonTree(helper.getExceptionInfo(mBuilder.getType())));
        // The stack text is chosen in this order: text given to withCustomStackTrace(String), else
        // null if autoStackTrace was asked for, else the description. With description "timeout"
        // and neither set, the stack text is "timeout"; with autoStackTrace it is null. The
        // throwable is passed in every case.
        report.add("stack", GSON.toJsonTree(helper.getStackInfo(context, mBuilder.mThrowable,
                mBuilder.mStackText != null ? mBuilder.mStackText : (mBuilder.mAutoStackTrace ? null : mBuilder.mDescription))));
        // Also stored as a top-level string; a null description becomes a JSON null.
        report.addProperty("description", mBuilder.mDescription);
        report.add("app", GSON.toJsonTree(helper.getAppInfo(context)));
        report.add("system", GSON.toJsonTree(helper.getSystemInfo(context)));
        report.add("device", GSON.toJsonTree(helper.getDeviceInfo(context)));
        report.add("runtime", GSON.toJsonTree(helper.getRuntimeInfo(context)));
        report.add("user", GSON.toJsonTree(helper.getUserInfo()));
        report.add("friendship", GSON.toJsonTree(helper.getFriendshipInfo(context)));
        // Saving and uploading run asynchronously, so upload returns before the report is sent and
        // receives no result.
        LJQUploadUtils.getInstance().asyncSaveAndUploadLJQData(LJQInfoType.CUSTOM_REPORTER, report.toString());
    }

    /**
     * mDescription, mThrowable, mStackText and mAutoStackTrace have no getters; only upload reads
     * them, directly.
     */
    public static class ErrorBuilder {
        /**
         * Stays 0 when the type/subtype constructor is used.
         */
        private final int mSort;
        private final String mType;
        private final String mSubType;
        private final String mMsg;
        private String mDescription;
        private String mJsonInfo;
        private Throwable mThrowable;
        private String mStackText;
        private boolean mAutoStackTrace;
        private String mLanguageType;
        private String mComponentName;
        private String mCustomErrorDomain;
        private String mCustomErrorCode;

        /** An error of this sort (priority), with its message and event name. */
        public ErrorBuilder(int sort, String msg, String event) {
            mSort = sort;
            // This constructor fixes the type to customer_error and stores the event as the
            // subtype.
            mType = "customer_error";
            mSubType = event;
            mMsg = msg;
        }

        /** An error of this type and subtype, with its message. */
        public ErrorBuilder(String type, String subType, String msg) {
            mSort = 0;
            mType = type;
            mSubType = subType;
            mMsg = msg;
        }

        public ErrorBuilder errorDescription(String description) {
            mDescription = description;
            return this;
        }

        public ErrorBuilder withCustomJson(String json) {
            mJsonInfo = json;
            return this;
        }

        /**
         * Both withCustomStackTrace overloads can be set at once; upload then passes the throwable
         * together with the chosen text.
         */
        public ErrorBuilder withCustomStackTrace(Throwable throwable) {
            mThrowable = throwable;
            return this;
        }

        public ErrorBuilder withCustomStackTrace(String stackTrace) {
            mStackText = stackTrace;
            return this;
        }

        /** The stack of the thread that reports the error. */
        public ErrorBuilder autoStackTrace() {
            // In upload this only turns off the description fallback, so the stack text becomes
            // null unless a string stack was given.
            mAutoStackTrace = true;
            return this;
        }

        public ErrorBuilder languageType(String languageType) {
            mLanguageType = languageType;
            return this;
        }

        public ErrorBuilder componentName(String componentName) {
            mComponentName = componentName;
            return this;
        }

        public ErrorBuilder customErrorDomain(String domain) {
            mCustomErrorDomain = domain;
            return this;
        }

        public ErrorBuilder customErrorCode(int code) {
            // Kept as text: 404 becomes "404".
            mCustomErrorCode = String.valueOf(code);
            return this;
        }

        public NonFatalErrorClient build() {
            // The client keeps this builder, not a copy, so setters called after build still show
            // in its upload.
            return new NonFatalErrorClient(this);
        }

        public int getSort() {
            return mSort;
        }

        public String getType() {
            return mType;
        }

        public String getSubType() {
            return mSubType;
        }

        public String getMsg() {
            return mMsg;
        }

        public String getjSONInfo() {
            return mJsonInfo;
        }

        public String getLanguageType() {
            return mLanguageType;
        }

        public String getComponentName() {
            return mComponentName;
        }

        public String getCustomErrorDomain() {
            return mCustomErrorDomain;
        }

        public String getCustomErrorCode() {
            return mCustomErrorCode;
        }

        /**
         * Always null; the builder has no field for it, and the same holds for getBypass_value.
         */
        public String getBypass_type() {
            return null;
        }

        public String getBypass_value() {
            return null;
        }
    }
}
