/*
 * Resolves classes by name at run time to find methods and create instances, returning null when a
 * class, method or constructor is missing.
 */
package com.tencent.teduboard.imsdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtil {
    
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            // class not available: no method is found
        }
        // Walks up the superclass chain because getDeclaredMethod sees only methods declared on
        // that exact class; the walk stops before Object.
        while (null != clazz && clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
    
    public static Object createInstance(String className) {
        Object object = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?>con = clazz.getConstructor();
            object = con.newInstance(); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
