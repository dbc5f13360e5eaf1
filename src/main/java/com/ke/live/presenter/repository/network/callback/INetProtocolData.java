/*
 * Implementations return a ready HeaderInterceptor instead of a map of header names and values.
 */
package com.ke.live.presenter.repository.network.callback;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;

/** What the guide's requests carry besides their own parameters: the headers. */
public interface INetProtocolData {
    HeaderInterceptor getHeaders();
}
