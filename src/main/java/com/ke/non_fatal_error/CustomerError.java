/*
 * Static shortcuts that each create a NonFatalErrorClient.ErrorBuilder, chain the optional fields
 * that overload supports, then build and upload it in one statement. The int-sort overloads pass
 * the builder's constructor arguments in the order (sort, msg, event), which is the reverse of
 * their own (event, msg) parameter order. The String-typed overloads use the builder's (type,
 * subtype, extras) constructor instead. Callers get no result back.
 */
package com.ke.non_fatal_error;

public class CustomerError {

    /**
     * 简易上传
     */
    @Deprecated
    public static void simpleUpload(int sort, String event, String msg) {
        // Only sort, msg and event are set, with no custom JSON and no stack trace.
        new NonFatalErrorClient.ErrorBuilder(sort,msg,event).build().upload();
    }

    /**
     * 简易上传
     */
    public static void upload(int sort, String event, String customJSONStack) {
        // The message is passed as an empty string, so the JSON text is the only payload besides
        // sort and event.
        new NonFatalErrorClient.ErrorBuilder(sort, "", event).withCustomJson(customJSONStack).build().upload();
    }

    /**
     * flutter异常上报
     */
    public static void uploadFlutterException(int sort, String title, String msg, String originMsg,
                                              String info, String key) {
        // The title fills the event slot and originMsg becomes the stack trace text. The "flutter"
        // language type is copied into the report's language by DataAssemblyHelper.getCustomerInfo
        // instead of the default "native".
        new NonFatalErrorClient.ErrorBuilder(sort, msg, title)
                .withCustomStackTrace(originMsg)
                .withCustomJson(info)
                .languageType("flutter")
                .componentName(key)
                .build()
                .upload();
    }

    /**
     * 可自定义等级
     */
    @Deprecated
    public static void simpleUpload(int sort, String event, String msg, String originMsg,String customJSONStack) {
        // Builds the same chain as the non-deprecated upload that takes these five parameters.
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomJson(customJSONStack)
                .autoStackTrace()
                .build()
                .upload();
    }

    /**
     * 可自定义等级
     */
    public static void upload(int sort, String event, String msg, String originMsg,String customJSONStack) {
        // No Throwable is given here, so the builder is asked for autoStackTrace instead of a
        // supplied trace. originMsg goes to errorDescription.
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomJson(customJSONStack)
                .autoStackTrace()
                .build()
                .upload();
    }

    @Deprecated
    public static void simpleUpload(int sort, String event, String msg, String originMsg, String customJSONStack,
                                    Throwable throwable) {
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomJson(customJSONStack)
                .withCustomStackTrace(throwable)
                .build()
                .upload();
    }

    public static void upload(int sort, String event, String msg, String originMsg, String customJSONStack,
                              Throwable throwable) {
        // The supplied throwable provides the stack trace, and originMsg is kept separately as the
        // error description.
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomJson(customJSONStack)
                .withCustomStackTrace(throwable)
                .build()
                .upload();
    }

    @Deprecated
    public static void simpleUpload(int sort, String event, String msg, String originMsg, Throwable throwable) {
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomStackTrace(throwable)
                .build()
                .upload();
    }


    /**
     * Builds the same chain as the overload above, minus the custom JSON.
     */
    public static void upload(int sort, String event, String msg, String originMsg, Throwable throwable) {
        new NonFatalErrorClient.ErrorBuilder(sort, msg,event)
                .errorDescription(originMsg)
                .withCustomStackTrace(throwable)
                .build()
                .upload();
    }

    public static void upload(String type, String subtype, String extras) {
        // Uses the three-String constructor, so no sort value is given here.
        new NonFatalErrorClient.ErrorBuilder(type, subtype, extras).build().upload();
    }

    public static void upload(String type, String subtype, String extras, Throwable t) {
        // Adds the throwable's stack trace to the bare type, subtype and extras report.
        new NonFatalErrorClient.ErrorBuilder(type, subtype, extras).withCustomStackTrace(t).build().upload();
    }

    public static void upload(
            String type, String subtype, String extras, String customJson, Throwable t) {
        new NonFatalErrorClient.ErrorBuilder(type, subtype, extras)
                .withCustomJson(customJson)
                .withCustomStackTrace(t)
                .build()
                .upload();
    }

    public static void upload(String type, String subtype, String extras, String customJson, String errorDomain,
                              int errorCode) {
        // getCustomerInfo copies the domain and code into the bean's domain and code fields.
        new NonFatalErrorClient.ErrorBuilder(type, subtype, extras)
                .withCustomJson(customJson)
                .customErrorDomain(errorDomain)
                .customErrorCode(errorCode)
                .build()
                .upload();
    }

}
