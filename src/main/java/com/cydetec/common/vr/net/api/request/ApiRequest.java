package com.cydetec.common.vr.net.api.request;

/**
 * A request to the VR server.
 */
public class ApiRequest {
}
