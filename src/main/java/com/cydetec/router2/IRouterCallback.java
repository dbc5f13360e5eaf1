/*
 * Single-method interface through which a routed method reports a string result.
 */
package com.cydetec.router2;

/**
 * Handed to a routed method under the key "callback"; the method answers through it.
 */
public interface IRouterCallback {

    void callback(String result);
}
