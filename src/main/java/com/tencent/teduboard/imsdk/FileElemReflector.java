/*
 * Builds, names and downloads file message elements through reflection. newFileElem creates the
 * element, setFilePath and setFileName fill it in, and getFileName reads the name back.
 * downloadFile hands a proxy over the plain callback type to the element's download method, so its
 * completion or failure reaches cb's handleSuccess or handleError. Every failure is printed rather
 * than thrown.
 */
package com.tencent.teduboard.imsdk;

import com.tencent.imsdk.TIMCallBack;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FileElemReflector {

    public static Object newFileElem() {
        return ReflectUtil.createInstance("com.tencent.imsdk.TIMFileElem");
    }

    public static void setFilePath(Object object, String path) {
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMFileElem", "setPath", String.class);
           if (null != object && null != method) {
               method.invoke(object, path);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFileName(Object object, String fileName) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMFileElem", "setFileName", String.class);
            if (null != object && null != method) {
                method.invoke(object, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileName(Object object) {
        String result = null;
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMFileElem", "getFileName");
            if (null != object && null != method) {
                Object temp = method.invoke(object);
                // A result that is not a String is treated as absent and yields null.
                if (null != temp && temp instanceof String) {
                    result = (String)temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] downloadFile(Object object, String path, CallbackHandler cb) {
        try {
            Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMFileElem", "getToFile", String.class, TIMCallBack.class);
            // Nothing is started when path is null, and the proxy is built only after these checks
            // pass.
            if (null != object && null != method && null != path) {
                // The proxy forwards the SDK's onSuccess and onError calls to cb's handleSuccess
                // and handleError.
                Object proxyInstance = Proxy.newProxyInstance(FileElemReflector.class.getClassLoader(),
                        new Class<?>[]{TIMCallBack.class}, cb);
                method.invoke(object, path, proxyInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
