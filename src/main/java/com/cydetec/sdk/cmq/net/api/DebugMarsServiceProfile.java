/*
 * Mars service settings for the debug environment: magic and product id, a long-link host with one
 * port, and the short-link port, passed unchanged to MarsServiceProfile with both trailing flags
 * false.
 */
package com.cydetec.sdk.cmq.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

public class DebugMarsServiceProfile extends MarsServiceProfile {

    public static final short MAGIC = 0x0110;
    public static final short PRODUCT_ID = 0x01;
    public static final String LONG_LINK_HOST = "debug-long-link.example";
    public static final int[] LONG_LINK_PORTS = new int[]{8082};
    public static final int SHORT_LINK_PORT = 8080;

    public DebugMarsServiceProfile() {
        super(MAGIC, PRODUCT_ID, LONG_LINK_HOST, LONG_LINK_PORTS, SHORT_LINK_PORT, false, false);
    }
}
