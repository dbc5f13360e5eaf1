/*
 * Base RxJava subscriber for one request that turns stream events into IHttpResult callbacks.
 * Items become onSuccess, and errors or null items become onFailure with an HttpCode. Completion
 * becomes onHttpComplete, which does nothing unless overridden. The tag set by HttpUtil lets it
 * drop its own RequestManager entry when a result arrives.
 */
package com.cydetec.zhidao.net;

import com.cydetec.zhidao.net.interfaces.IHttpResult;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 网络请求结果回调基类
 */
public abstract class HttpResponse<T> extends Subscriber<T> implements IHttpResult<T> {

    private String tag;

    public HttpResponse() {

    }

    @Override
    public void onCompleted() {
        onHttpComplete();
    }

    @Override
    public void onError(Throwable e) {
        // HTTP status errors are mapped from the raw response by ResponseInterceptor.isIntercept;
        // any other throwable goes through commonErrorIntercept.
        HttpCode httpCode;
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            httpCode = ResponseInterceptor.isIntercept(exception.response());
        } else {
            httpCode = ResponseInterceptor.commonErrorIntercept(e);
        }
        RequestManager.getInstance().cancelRequest(tag);
        onFailure(httpCode);
    }

    @Override
    public void onNext(T t) {
        // Unsubscribes and drops the tag's RequestManager entry on the first item, before the
        // callback runs.
        RequestManager.getInstance().cancelRequest(tag);
        if (t != null) {
            onSuccess(t);
        } else {
            onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(),
                    HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
        }
    }

    @Override
    public void onHttpComplete() {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
