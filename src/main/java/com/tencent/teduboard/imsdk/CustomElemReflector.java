/*
 * Builds and reads custom message elements through reflection. newCustomElem creates one with its
 * public no-argument constructor, the setters store byte arrays, and the getters return the data
 * as bytes or the extension as text. Failures are printed, so setters do nothing and getters
 * return null.
 */
package com.tencent.teduboard.imsdk;

import java.lang.reflect.Method;

public class CustomElemReflector {

    public static Object newCustomElem() {
        return ReflectUtil.createInstance("com.tencent.imsdk.TIMCustomElem");
    }

    public static void setCustomExt(Object object, byte[] ext) {
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMCustomElem", "setExt", byte[].class);
           if (null != object && null != method) {
               method.invoke(object, ext);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCustomData(Object object, byte[] data) {
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMCustomElem", "setData", byte[].class);
           if (null != object && null != method) {
               method.invoke(object, data);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCustomExt(Object object) {
        String ext = null;
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMCustomElem", "getExt");
           Object temp = method.invoke(object);
           if (null != temp && temp instanceof byte[]) { // ext maybe null
               // Decodes with the platform default charset, so non-ASCII text reads back correctly
               // only if the writer encoded it in that same charset.
               ext = new String((byte[]) temp);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Unlike getCustomExt, returns the raw bytes without decoding them; a null object or a result
     * that is not a byte[] yields null.
     */
    public static byte[] getCustomData(Object object) {
        byte[] data = null;
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMCustomElem", "getData");
           if (null != object && null != method) {
            Object temp = method.invoke(object);
            if (null != temp && temp instanceof byte[]) { // check null
                data = (byte[]) temp;
            }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
