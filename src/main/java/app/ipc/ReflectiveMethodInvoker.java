/*
 * Resolves a named method through ReflectUtils on the first invoke call and reuses it afterwards,
 * returning null whenever lookup or invocation fails.
 */
package app.ipc;

import app.plugin2.ReflectUtils;

import java.lang.reflect.Method;

public class ReflectiveMethodInvoker  {

    private String className;
    private String methodName;
    private ClassLoader loader;
    private Class<?>[] parameterTypes;
    private Method method;
    private boolean initialized = false;

    public ReflectiveMethodInvoker(ClassLoader loader, String className, String methodName, Class<?>[] parameterTypes) {
        this.loader = loader;
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.method = null;
        this.initialized = false;
    }

    public Object invoke(Object object, Object... parameterVal) {
        if (!this.initialized) {
            try {
                // The flag is set before the lookup, so a failed lookup is never retried and every
                // later call returns null at once.
                this.initialized = true;
                method = ReflectUtils.findDeclaredMethod(loader, className, methodName, parameterTypes);
            } catch (Exception e) {
            }
        }

        if (method != null) {
            try {
                return ReflectUtils.invokeMethod(method, object, parameterVal);
            } catch (Exception e) {
            }
        }
        // Callers get null both on lookup or invocation failure and whenever the invoked method
        // itself yields null.
        return null;
    }

}
