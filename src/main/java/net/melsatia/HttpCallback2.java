/*
 * Callback for a network request: a typed response on success, an HttpCode on error.
 */
package net.melsatia;

import com.cydetec.zhidao.net.HttpCode;

/**
 * @description 网络回调
 */
public interface HttpCallback2<T> {

    void onSuccess(T response);

    void onError(HttpCode error);

}
