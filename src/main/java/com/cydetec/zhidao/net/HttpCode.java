/*
 * Holds a request failure. code and message are fixed when it is built; the HTTP status, an error
 * code and a server error text are set afterward. getErrMessage prefers that error text over
 * message.
 */
package com.cydetec.zhidao.net;

/**
 * Why a request failed: a code and its message. For an answer of the server, code and message are
 * the ones that its error body carries ({"code": ..., "message": ...}) and httpCode is the HTTP
 * status; for a failure on the client side they come from {@link HttpEnum}.
 */
public class HttpCode {

    /**
     * The client's own failure codes (negative), and the server's codes that the app acts on.
     */
    public enum HttpEnum {
        /**
         * The client's codes are negative, so they cannot clash with the positive server codes
         * listed below.
         */
        HTTP_ERROR_CONNECT(-1001, "网络连接失败，请检查网络"),
        HTTP_ERROR_TIMEOUT(-1002, "网络请求超时，请稍后重试"),
        HTTP_ERROR_REQUEST(-1003, "请求失败"),
        HTTP_RESPONSE_ERROR(-1004, "数据返回异常"),
        HTTP_ERROR_SERVER(-1005, "服务器开小差了，请稍后重试"),
        ERROR_JSON(-1006, "数据解析失败"),
        HTTP_ERROR_NO_MSG(-1007, ""),
        HTTP_TOKEN_EXPIRED(10002, "登录已过期，请重新登录"),
        HTTP_UTOKEN_EXPIRED(10003, "登录已失效，请重新登录"),
        HTTP_GRAPHIC_CAPTCHA(11050, "请输入图形验证码"),
        HTTP_GRAPHIC_CAPTCHA_ERROR(11051, "图形验证码错误");

        private final int code;
        private final String message;

        HttpEnum(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private int code;
    private String message;
    /**
     * Stays 0 unless setHttpCode is called.
     */
    private int httpCode;
    /**
     * getErrCode returns -1 until setErrCode is called.
     */
    private int errCode = -1;
    private String error;

    public HttpCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * The message to show for the failure: the server's error text where there is one.
     */
    public String getErrMessage() {
        // Any non-null error wins over message, e.g. with no error set, a message of 请求失败 is
        // returned as is.
        return error != null ? error : message;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Leaves out errCode and error, so a logged value shows only the code, message and status.
        return "HttpCode{code=" + code + ", message=" + message + ", httpCode=" + httpCode + "}";
    }
}
