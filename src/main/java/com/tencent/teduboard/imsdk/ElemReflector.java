/*
 * Reads an element's type through reflection and returns null when the element is null, the method
 * is absent or the call fails.
 */
package com.tencent.teduboard.imsdk;

import java.lang.reflect.Method;

public class ElemReflector {

    public static Object getElemType(Object object) {
        Object type = null;
        try {
           Method method = ReflectUtil.findMethod("com.tencent.imsdk.TIMElem", "getType");
           if (null != object && null != method) {
               type = method.invoke(object);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
