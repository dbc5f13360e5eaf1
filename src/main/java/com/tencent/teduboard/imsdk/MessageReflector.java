/*
 * Creates and inspects messages through reflection. newMessage builds an empty message, and
 * addElement appends elements such as the custom or file elements made by the other reflectors.
 * setPriority and setOfflinePushSettings configure the message, and the getters read its sender,
 * conversation, element count and elements by index. Each method catches and prints failures, so
 * setters do nothing and getters return null, or zero for the count.
 */
package com.tencent.teduboard.imsdk;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMMessagePriority;

import java.lang.reflect.Method;

public class MessageReflector {

    public static Object newMessage() {
        return ReflectUtil.createInstance("com.tencent.imsdk.TIMMessage");
    }

    public static void setOfflinePushSettings(Object object, Object settings) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "setOfflinePushSettings", TIMMessageOfflinePushSettings.class);
            if (null != object && null != method) {
                method.invoke(object, settings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getOfflinePushSettings(Object object) {
        Object settings = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "getOfflinePushSettings");
            if (null != object && null != method) {
                settings = method.invoke(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    public static String getSender(Object object) {
        String sender = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "getSender");
            if (null != object && null != method) {
                Object temp = method.invoke(object);
                if (null != temp && temp instanceof String) {
                    sender = (String) temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sender;
    }

    public static void addElement(Object object, Object element) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "addElement", TIMElem.class);
            if (null != object && null != method) {
                method.invoke(object, element);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Long that is never null: it starts at zero and stays zero when the lookup or
     * the call fails.
     */
    public static Long getElementCount(Object object) {
        Long count = (long) 0;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "getElementCount");
            // There is no null check on object here: invoking an instance method on null throws
            // NullPointerException, which is caught below, and the count stays zero.
            if (null != method) {
                Object temp = method.invoke(object);
                // The result is widened whether it comes back as int or long; for example, an
                // Integer 3 becomes 3L, and any other type leaves the count at zero.
                if (temp instanceof Integer) {
                    count = ((Integer) temp).longValue();
                } else if (temp instanceof Long) {
                    count = (Long) temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public static Object getConversation(Object object) {
        Object conv = null;
        // The lookup sits outside the try because findMethod returns null rather than throwing for
        // a missing class or method, so only the invocation needs guarding.
        Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "getConversation");
        if (null != method) {
            try {
                conv = method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conv;
    }

    public static Object getElement(Object object, int index) {
        Object element = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "getElement", int.class);
            if (null != object && null != method) {
                // index is passed through unchecked, so callers should keep it below
                // getElementCount; any exception from the SDK is caught and gives null.
                element = method.invoke(object, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return element;
    }

    public static void setPriority(Object object, String priority) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessage", "setPriority", TIMMessagePriority.class);
            if (null != object && null != method) {
                // priority must be the exact name of an enum constant. Any other string, or null,
                // makes valueOf throw, and the catch below then skips the call.
                TIMMessagePriority p = Enum.valueOf(TIMMessagePriority.class, priority);
                method.invoke(object, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
