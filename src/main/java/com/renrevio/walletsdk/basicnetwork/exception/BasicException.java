/*
 * Exception type for the networking layer that carries a numeric code, which defaults to -1, and
 * an optional data string alongside its message. The static factories wrap the code-taking
 * constructors, and the string constants hold shared message texts.
 */
package com.renrevio.walletsdk.basicnetwork.exception;

/**
 * 处理各种自定义的异常信息
 */
public class BasicException extends Exception {
    /**
     * These are shared message texts. Passing one to newIntance(String) gives an exception whose
     * code is -1 and whose data is null.
     */
    public static final String exception_rawResponse_null = "rawResponse == null";
    public static final String exception_response_notsuccessful = "rawResponse must be successful response";
    public static final String exception_executed = "Already executed.";
    public static final String exception_cookie_not_null = "cookieStore can not be null!";
    public static final String exception_retryCount_not_zero = "retryCount must > 0";
    public static final String exception_networkError = "服务请求失败，请稍后再试";

    public static BasicException newIntance(String message) {
        return new BasicException(message);
    }

    public static BasicException newIntance(int code, String message) {
        return new BasicException(code, message);
    }
    public static BasicException newIntance(int code, String message,String data) {
        return new BasicException(code, message,data);
    }


    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    /**
     * This stays -1 unless a code-taking constructor sets it, so -1 marks an exception built from
     * only a message or a cause.
     */
    private int code=-1;
    /**
     * Only the three-argument constructor sets this, so it is null otherwise.
     */
    private String data;
    public BasicException(int code, String message,String data) {
        super(message);
        this.code=code;
        this.data=data;
    }

    public BasicException(int code, String message){
        super(message);
        this.code=code;
    }

    /**
     * Leaves the message null, the code at -1 and the data null.
     */
    public BasicException() {
    }

    public BasicException(String message) {
        super(message);
    }

    public BasicException(String message, Throwable cause) {
        super(message, cause);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }
}
