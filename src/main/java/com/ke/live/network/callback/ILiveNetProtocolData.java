/*
 * A single getter through which the host hands over its LiveHeaderInterceptor.
 */
package com.ke.live.network.callback;

/**
 * What the live module's HTTP client needs from its host: the headers of each request.
 */
public interface ILiveNetProtocolData {
    LiveHeaderInterceptor getHeaders();
}
