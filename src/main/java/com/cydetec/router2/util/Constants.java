/*
 * Shared string constants that name the router's action kinds ("Call", "GetFragment", "Auto",
 * "Navigate") and its "Router" subtype.
 */
package com.cydetec.router2.util;

public class Constants {

    public static final String ACTION_CALL = "Call";
    public static final String ACTION_FRAGMENT = "GetFragment";
    public static final String ACTION_AUTO = "Auto";
    public static final String ACTION_NAVIGATE = "Navigate";
    public static final String SUBTYPE = "Router";
}
