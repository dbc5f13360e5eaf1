/*
 * Reaches the IM manager singleton through reflection to open conversations and register message
 * listeners. getManagerInstance calls the static getInstance. addMessageListener wraps a
 * CallbackHandler in a listener proxy, registers it and returns that proxy. The caller must keep
 * the proxy and later pass it to removeMessageListener, because removal needs that same proxy
 * object rather than the handler. Failures are printed and yield null.
 */
package com.tencent.teduboard.imsdk;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessageListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ManagerReflector {
    
    public static Object getConversation(Object object, String conversationType, String peer) {
        Object result = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMManager", "getConversation",
                    TIMConversationType.class, String.class);
            if (null != object && null != method) {
                // conversationType must match an enum constant name exactly; otherwise valueOf
                // throws IllegalArgumentException, which is caught below, and null is returned.
                TIMConversationType type = Enum.valueOf(TIMConversationType.class, conversationType);
                result = method.invoke(object, type, peer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static Object getManagerInstance() {
        Object result = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMManager", "getInstance");
            // The receiver is null because getInstance is static. If the lookup failed, method is
            // null and the resulting NullPointerException is caught, giving null.
            result = method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static Object addMessageListener(CallbackHandler cb) {
        try {
            Object instance = getManagerInstance();
            // cb must be non-null: Proxy.newProxyInstance throws NullPointerException for a null
            // handler, and only the four reflection exceptions below are caught.
            Object proxyInstance = Proxy.newProxyInstance(ManagerReflector.class.getClassLoader(),
                    new Class<?>[]{TIMMessageListener.class}, cb);
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMManager", "addMessageListener", TIMMessageListener.class);
            if (null != instance && null != method && null != proxyInstance) {
                method.invoke(instance, proxyInstance);
                return proxyInstance;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeMessageListener(Object proxyInstance) {
        try {
            Object instance = getManagerInstance();
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMManager", "removeMessageListener", TIMMessageListener.class);
            if (null != instance && null != method && null != proxyInstance) {
                method.invoke(instance, proxyInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
