/*
 * Marker type: HttpUtil hands a successful response with a null body to this callback's onSuccess
 * instead of failing.
 */
package com.cydetec.zhidao.net;

public abstract class AllowBodyNullHttpResponse<T> extends HttpResponse<T> {

}
