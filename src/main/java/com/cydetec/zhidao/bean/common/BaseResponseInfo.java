/*
 * Holds a numeric code and a message, both settable; the code defaults to 0 and the message to
 * null until set.
 */
package com.cydetec.zhidao.bean.common;

import java.io.Serializable;

public class BaseResponseInfo implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
