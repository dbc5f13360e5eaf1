/*
 * Adapts callback interfaces to three overridable hooks. An instance serves as the handler behind
 * a java.lang.reflect.Proxy, and invoke routes each call by method name alone, so one subclass can
 * stand in for a message listener, a value callback or a plain callback. Arguments are
 * type-checked before they are unpacked, and every other proxied call gets a neutral default.
 */
package com.tencent.teduboard.imsdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

public class CallbackHandler implements InvocationHandler {

    /**
     * Optional label supplied through the second constructor; null otherwise.
     */
    public String tag = null;

    public CallbackHandler() {
    }

    public CallbackHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("onNewMessages")) {
            if (args.length > 0 && args[0] instanceof List<?>) {
                List<Object> msgs = (List<Object>) args[0];
                handleNewMessages(msgs);
            }
            // Returned even when the argument check fails, so this branch yields false for every
            // call.
            return false;
        } else if (method.getName().equals("onSuccess")) {
            handleSuccess();
            return null;
        } else if (method.getName().equals("onError")) {
            if (args.length >= 2 && args[0] instanceof Integer && args[1] instanceof String) {
                int code = (Integer) args[0];
                String desc = (String) args[1];
                handleError(code, desc);
            }
            return null;
        }
        // Fallback for every other method, including the hashCode and toString calls that Proxy
        // also routes here. It returns zero, false or an empty string by return type, because a
        // null result for a primitive return type makes the proxy throw NullPointerException.
        Method m = method;
        Class<?> retType = m.getReturnType();
        if (String.class == retType) {
            return "";
        } else if (Integer.class == m.getReturnType()) {
            return new Integer(0);
        } else if (int.class == m.getReturnType()) {
            return 0;
        } else if (boolean.class == m.getReturnType()) {
            return false;
        }
        return null;
    }

    public void handleNewMessages(List<Object> msgs) {
        // To be override;
    }

    public void handleSuccess() {
        // To be override;
    }

    public void handleError(int code, String desc) {
        // To be override;
    }
}
