package com.cydetec.common.vr.net.api.response;

/**
 * Envelope of the VR server's answers.
 */
public class BaseResponse {
}
