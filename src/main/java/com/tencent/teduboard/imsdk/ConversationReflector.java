/*
 * Drives a conversation object through reflection. sendMessage wraps a CallbackHandler in a proxy
 * for the value-callback type and invokes the send method, while the getters look up their methods
 * by name. Each call catches and prints any exception and returns null on failure.
 */
package com.tencent.teduboard.imsdk;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ConversationReflector {

    public static void sendMessage(Object conversation, Object msg, CallbackHandler cb) {
        try {
            // The proxy turns the SDK's success or error callback into cb's handleSuccess or
            // handleError; the value passed to onSuccess is not handed on.
            Object proxyInstance = Proxy.newProxyInstance(ConversationReflector.class.getClassLoader(),
                    new Class<?>[]{TIMValueCallBack.class}, cb);
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMConversation", "sendMessage",
                    TIMMessage.class, TIMValueCallBack.class);
            if (null != method) {
                method.invoke(conversation, msg, proxyInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static Object getConversationType(Object object) {
        Object result = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMConversation", "getType");
            if (null != method)
                result = method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getPeer(Object object) {
        String result = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMConversation", "getPeer");
            if (null != method)
                result = (String) method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
