/*
 * Generic serializable response envelope holding errno, an error message and a payload.
 * LiveCallbackAdapter treats errno 0 as success and -10005 specially. toString() leaves out the
 * payload.
 */
package com.ke.live.controller.network;

import java.io.Serializable;

public class Result<T> implements Serializable {
    public int errno;
    public String error;
    public T data;

    public Result() {

    }

    @Override
    public String toString() {
        return "Result{" + "errno=" + errno + ", error='" + error + '\'' + '}';
    }

    public Result(int errno, String error) {
        this.errno = errno;
        this.error = error;
    }

    public Result(int errno, String error, T data) {
        this.errno = errno;
        this.error = error;
        this.data = data;
    }
}
