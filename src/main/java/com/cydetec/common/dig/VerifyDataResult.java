/*
 * Mutable result set through package-private setters. A fresh instance has code 0 and a null
 * message.
 */
package com.cydetec.common.dig;

/**
 * The result of checking an event's params: code 0 valid, 1 a required param missing, with the
 * message naming them.
 */
class VerifyDataResult {
    private int code;
    private String message;

    void setCode(int code) {
        this.code = code;
    }

    void setMessage(String message) {
        this.message = message;
    }
}
