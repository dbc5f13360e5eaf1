package com.cydetec.common.vr.net.api;

/**
 * The VR server's API.
 */
public interface VRApi {
}
