/*
 * Callbacks for one HTTP call: failure with an HttpCode, success with the typed result, and
 * completion.
 */
package com.cydetec.zhidao.net.interfaces;

import com.cydetec.zhidao.net.HttpCode;

public interface IHttpResult<T> {

    void onFailure(HttpCode code);

    void onSuccess(T t);

    void onHttpComplete();
}
