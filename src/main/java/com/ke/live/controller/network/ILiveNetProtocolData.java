/*
 * Host-side contract whose single method supplies the interceptor that is added to every live
 * request.
 */
package com.ke.live.controller.network;

/**
 * What the live module's HTTP client needs from its host: the headers of each request.
 */
public interface ILiveNetProtocolData {
    LiveHeaderInterceptor getHeaders();
}
