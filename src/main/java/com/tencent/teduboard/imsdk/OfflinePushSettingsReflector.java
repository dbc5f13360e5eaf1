/*
 * Creates offline push settings and stores or reads their extension bytes through reflection, for
 * attachment to a message with MessageReflector.setOfflinePushSettings. Failures are printed, and
 * the getter then returns null.
 */
package com.tencent.teduboard.imsdk;

import java.lang.reflect.Method;

public class OfflinePushSettingsReflector {
    public static Object newOfflinePushSettings() {
        return ReflectUtil.createInstance("com.tencent.imsdk.TIMMessageOfflinePushSettings");
    }

    public static void setOfflinePushExt(Object object, byte[] ext) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessageOfflinePushSettings", "setExt", byte[].class);
            if (null != method) {
                method.invoke(object, ext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOfflinePushExt(Object object) {
        String ext = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMMessageOfflinePushSettings", "getExt");
            Object obj = method.invoke(object);
            if (null != obj && obj instanceof byte[]) {
                byte[] temp = (byte[]) obj;
                // Decoded with the platform default charset, so bytes stored by setOfflinePushExt
                // come back as the intended text only if they were encoded in that charset.
                ext = new String(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }
}
