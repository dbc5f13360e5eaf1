/*
 * Holds a numeric error code and error message shared by response types.
 */
package com.cydetec.sdk.push.bean;

public class BaseResponseInfo {

    public int errno;

    public String error;

}
