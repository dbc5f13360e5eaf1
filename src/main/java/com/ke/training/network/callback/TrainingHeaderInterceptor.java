/*
 * An abstract subclass of HeaderInterceptor that adds no members, giving training code its own
 * header type.
 */
package com.ke.training.network.callback;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;

public abstract class TrainingHeaderInterceptor extends HeaderInterceptor {

}
