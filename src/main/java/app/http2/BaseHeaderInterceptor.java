/*
 * Abstract subtype of HeaderInterceptor that adds no members of its own.
 */
package app.http2;

import com.cydetec.httpservice.interceptor.HeaderInterceptor;

public abstract class BaseHeaderInterceptor extends HeaderInterceptor {
}
