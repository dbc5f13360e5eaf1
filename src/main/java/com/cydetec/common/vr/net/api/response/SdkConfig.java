package com.cydetec.common.vr.net.api.response;

/**
 * The VR SDK configuration that the VR server answers.
 */
public class SdkConfig {
}
