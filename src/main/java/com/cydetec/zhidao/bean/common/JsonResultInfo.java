/*
 * Has the same shape as BaseResponseInfo but without setters, so code and message keep 0 and null
 * unless filled by reflection.
 */
package com.cydetec.zhidao.bean.common;

import java.io.Serializable;

/** A plain answer of the server: a code (0 is success) and its message. */
public class JsonResultInfo implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
