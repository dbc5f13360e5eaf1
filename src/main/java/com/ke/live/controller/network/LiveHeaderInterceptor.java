package com.ke.live.controller.network;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;

/**
 * Adds the live module's headers (its key, user, token) to every request.
 */
public abstract class LiveHeaderInterceptor extends HeaderInterceptor {
}
