/*
 * Wraps Java reflection for reading fields, calling methods and creating instances from a class
 * name or a Class object. Most helpers catch every exception, log it and return null, so null can
 * mean either failure or a genuine null or void result. The ClassLoader overload of invokeMethod
 * and invokeStaticMethod instead let reflection exceptions reach the caller. getInstance with a
 * Class throws RuntimeException when no instance could be made.
 */
package com.cydetec.common.utils.system;

import android.util.Log;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import java.util.Objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = ReflectUtil.class.getSimpleName();

    private ReflectUtil() {
        //No Instance
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * Looks the field up on the named class itself, so private fields are found but inherited ones
     * are not; setAccessible lifts the access check. A null instance returns null without loading
     * the class.
     */
    public static final Object getDeclaredField(String fullClassName, Object instance, String fieldName) {
        if (null == instance) {
            return null;
        }
        try {
            Class<?> sourceClazz = Class.forName(fullClassName);
            Field field = sourceClazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeclaredField got Exception:", e);
        }
        return null;
    }

    /**
     * Unlike getDeclaredField, this finds only public fields, inherited ones included, and does
     * not call setAccessible.
     */
    public static final Object getField(String fullClassName, Object instance, String fieldName) {
        if (null == instance) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(fullClassName);
            Field field = clazz.getField(fieldName);
            if (field != null) {
                return field.get(instance);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getStaticField got Exception:", e);
        }
        return null;
    }

    /**
     * Reads a public static field; for static fields the object passed to get is ignored, so no
     * real instance is needed.
     */
    public static final Object getStaticField(String fullClassName, String fieldName) {
        try {
            Class<?> clazz = Class.forName(fullClassName);
            Field field = clazz.getField(fieldName);
            if (field != null) {
                return field.get("");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getStaticField got Exception:", e);
        }
        return null;
    }

    /**
     * 反射调用类的方法
     *
     * @param fullClassName  类路径
     * @param name           方法名
     * @param instance       类实例
     * @param parameterTypes 方法参数类型
     * @param params         方法参数值
     * @return 调用方法返回值
     */
    public static Object invokeMethod(String fullClassName, String name, Object instance,
                                      Class<?>[] parameterTypes, Object... params) {
        // getMethod resolves public methods only, inherited ones included. Any failure, including
        // an exception thrown by the target method, is logged and turned into null.
        if (null == instance) {
            return null;
        }
        try {
            Class<?> sourceClazz = Class.forName(fullClassName);
            Method method = sourceClazz.getMethod(name, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(instance, params);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "invokeStaticMethod got Exception:", e);
        }
        return null;
    }

    /**
     * 使用反射方法调用类的方法
     *
     * @param fullClassName  类路径
     * @param name           方法名
     * @param instance       类实例
     * @param parameterTypes 方法参数类型
     * @param params         方法参数值
     * @return 调用方法返回值
     * @throws Exception 各种反射相关异常
     */
    public static Object invokeMethod(ClassLoader classLoader, String fullClassName, String name, Object instance,
                                      Class<?>[] parameterTypes, Object... params)
            throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        if (null == instance) {
            return null;
        }
        // Loads through the given class loader with initialize set to false, so loading by itself
        // does not run the class's static initializer.
        Class<?> sourceClazz = Class.forName(fullClassName, false, classLoader);
        if (sourceClazz != null) {
            Method method = sourceClazz.getMethod(name, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(instance, params);
            }
        }
        return null;
    }

    /**
     * 使用反射方法调用某个类的静态方法
     *
     * @param fullClassName  类路径
     * @param methodName     方法名
     * @param parameterTypes 方法参数类型
     * @param params         方法参数值
     * @return 调用方法返回值
     * @throws Exception 各种反射相关异常
     */
    public static Object invokeStaticMethod(String fullClassName, String methodName,
                                            Class<?>[] parameterTypes, Object... params)
            throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // Both names are required; a null throws NullPointerException with the given message
        // before any lookup. The target runs with a null receiver, since a static method needs
        // none.
        Objects.requireNonNull(fullClassName, "class name can not be null!");
        Objects.requireNonNull(methodName, "method name can not be null!");
        Class<?> sourceClazz = Class.forName(fullClassName);
        Method method = sourceClazz.getMethod(methodName, parameterTypes);
        if (method != null) {
            method.setAccessible(true);
            return method.invoke(null, params);
        }
        return null;
    }

    /***
     * 通过构造方法实例化某个类（支持私有构造方法）
     * 无法实例化时抛出 RuntimeException。
     *
     * @param clazz          类
     * @param parameterTypes 构造方法参数类型，不需要传递为null。
     *                       用法如: Class[] classes = Class[]{String.class,String.class}
     * @param paramsValue    构造方法参数值。一个数据值也需要传递{value}格式。
     *                       用法如： Object[] objects = Object[]{  num1,num2 }
     * @return 结果对象
     */
    public static <T> T getInstance(Class<T> clazz, Class<?>[] parameterTypes, Object[] paramsValue) {
        Object result = null;
        try {
            // A null parameterTypes selects the no-argument constructor and ignores paramsValue.
            // getDeclaredConstructor together with setAccessible reaches private constructors too.
            if (parameterTypes == null) {
                Constructor<T> declaredConstructor = clazz.getDeclaredConstructor(null);
                declaredConstructor.setAccessible(true);
                result = declaredConstructor.newInstance();
            } else {
                Constructor<T> declaredConstructor = clazz.getDeclaredConstructor(parameterTypes);
                declaredConstructor.setAccessible(true);
                result = declaredConstructor.newInstance(paramsValue);
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (InstantiationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Each checked failure above is only logged, so result stays null and this throw reports
        // it. A non-static inner class needs its outer instance as the first constructor argument,
        // which is what the message points at.
        if (null == result) {
            throw new RuntimeException("can't instantiate " + clazz + "whether it is not static");
        }
        return (T) result;
    }

    /**
     * Shortcut for the no-argument constructor; it throws RuntimeException just like the
     * three-argument form.
     */
    public static <T> T getInstance(Class<T> t) {
        return getInstance(t, null, null);
    }

    /**
     * 通过反射实例化某个类
     */
    public static Object getInstance(String fullClassName) {
        // Unlike the Class overloads, a failure is logged and returned as null, not thrown.
        // setAccessible is not called here, so a class whose no-argument constructor is private
        // ends in IllegalAccessException and a null result.
        Object result = null;
        Throwable exception = null;
        try {
            result = Class.forName(StringUtil.trim(fullClassName)).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            exception = e;
        }
        if (result == null) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return result;
    }
}
