/*
 * An abstract callback for one socket request. It holds the Type used to deserialize the reply
 * body and receives either the parsed body or a CmqException.
 */
package com.cydetec.sdk.cmq.websocketChannel;

import com.cydetec.sdk.cmq.bean.CmqException;

import java.lang.reflect.Type;

/**
 * web socket 具体处理回调
 */
public abstract class IWebSocketRespCallback<T> {

    private Type type;

    public IWebSocketRespCallback(Type type) {
        this.type = type;
    }

    public abstract void onError(CmqException cmqException);

    public abstract void onResponse(T result);

    public Type getBodyType(){
        return type;
    }
}
