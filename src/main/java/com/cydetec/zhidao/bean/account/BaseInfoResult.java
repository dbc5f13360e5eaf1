/*
 * Generic wrapper whose type parameter is the payload class; the fields are public, and the
 * getters return them unchanged.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The server's envelope: a code (0 is success), its message and the data. */
public class BaseInfoResult<T> implements Serializable {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
