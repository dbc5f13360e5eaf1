package com.cydetec.common.vr.net;

/**
 * Builds the VR SDK's API clients.
 */
public class NetManager {
}
