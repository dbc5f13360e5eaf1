package app.plugin2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for calling methods that may be non-public.
 */
public final class ReflectUtils {

    /**
     * 通过反射调用对象方法
     *
     * @param method   Method obj
     * @param receiver 方法调用者
     * @param args     方法参数
     * @return 方法返回值
     */
    public static Object invokeMethod(Method method, Object receiver, Object... args) throws IllegalAccessException, InvocationTargetException {
        // A null method yields null without invoking anything.
        if (method != null) {
            boolean accessible = method.isAccessible();
            // Access checks are lifted only for this call and restored afterwards if they were on.
            if (!accessible) {
                method.setAccessible(true);
            }

            Object result = method.invoke(receiver, args);

            if (!accessible) {
                method.setAccessible(false);
            }

            return result;
        }

        return null;
    }

    /**
     * 通过反射获取 Method 对象
     *
     * @param classLoader    classLoader
     * @param className      className
     * @param methodSignName 方法签名
     * @param parameterTypes 参数类型
     * @return Method obj method
     * @throws ClassNotFoundException 类找不到异常
     * @throws NoSuchMethodException  方法找不到异常
     */
    public static Method findDeclaredMethod(ClassLoader classLoader, String className, String methodSignName, Class<?>[] parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        // initialize=false loads the class without running its static initializers.
        // getDeclaredMethod finds only methods declared on that class, not inherited ones.
        Class clazz = Class.forName(className, false, classLoader);
        if (clazz != null) {
            return clazz.getDeclaredMethod(methodSignName, parameterTypes);
        }

        return null;
    }
}
