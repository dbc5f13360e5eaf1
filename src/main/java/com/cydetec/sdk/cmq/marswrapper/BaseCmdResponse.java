/*
 * Common error fields for command responses: a numeric errno and its error text.
 */
package com.cydetec.sdk.cmq.marswrapper;

public class BaseCmdResponse {
    public int errno;
    public String error;
}
