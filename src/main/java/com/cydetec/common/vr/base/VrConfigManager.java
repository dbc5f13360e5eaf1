package com.cydetec.common.vr.base;

/**
 * The VR SDK's server configuration.
 */
public class VrConfigManager {
}
