/*
 * Mars service settings for the online environment; they differ from the debug profile only in the
 * long-link host and port, and both trailing flags passed to MarsServiceProfile are false.
 */
package com.cydetec.sdk.cmq.net.api;

import com.cydetec.sdk.mars.MarsServiceProfile;

public class OnlineMarsServiceProfile extends MarsServiceProfile {
    public static final short MAGIC = 0x0110;
    public static final short PRODUCT_ID = 0x01;
    public static final String LONG_LINK_HOST = "online-long-link.example";
    public static final int[] LONG_LINK_PORTS = new int[]{9086};
    public static final int SHORT_LINK_PORT = 8080;

    public OnlineMarsServiceProfile() {
        super(MAGIC, PRODUCT_ID, LONG_LINK_HOST, LONG_LINK_PORTS, SHORT_LINK_PORT, false, false);
    }
}
