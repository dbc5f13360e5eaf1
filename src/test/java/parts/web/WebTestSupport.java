/*
 * Gives the web part's tests one shared Backend, a way to wait for callbacks on the main looper,
 * and reflection helpers that reach classes by name. The @BeforeClass method gets the server
 * through Backend.startForApp, so every test class in the same class loader shares one server and
 * one base URL. The @AfterClass method calls stop on that same object, and Backend.stop returns
 * early for the startForApp instance. waitUntil drains the Robolectric main looper between checks,
 * so callbacks posted there run on the test thread. callStatic and call both go through invoke.
 */
package parts.web;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * The backend stand-in for the web part's tests, the waiting for its answers (the app's callbacks
 * come on the main looper), and reflection helpers: the web part's screens and libraries are reached
 * by name, so that these tests compile in a build that leaves some of them out.
 */
public abstract class WebTestSupport {

    /**
     * Static, so one value is shared by every subclass; it is set before any test of a class runs.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so a condition that is already
        // true never times out.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs the tasks posted to the main looper so far, so callbacks that would make the
            // condition true run before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause lets work on other threads, such as HTTP calls, move on; about 500
                // checks fit into the 10 s.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without failing, so an interrupted wait
                // ends with the condition possibly still false.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One more pass after success, so tasks posted by the last callback also run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a static method by name (the first public one of that name and argument count). */
    protected static Object callStatic(String className, String method, Object... args) throws Exception {
        return invoke(Class.forName(className), null, method, args);
    }

    /** Calls a method of an object by name (the first public one of that name and argument count). */
    protected static Object call(Object target, String method, Object... args) throws Exception {
        return invoke(target.getClass(), target, method, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object[] args) throws Exception {
        // getMethods lists public methods, inherited ones included, in no fixed order. Among
        // overloads of the same arity the pick is therefore arbitrary, and argument types are
        // never checked.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed when a public method is declared in a non-public class, which reflection
                // would otherwise refuse to call.
                m.setAccessible(true);
                // A null target works only for static methods. Exceptions from the called method
                // arrive wrapped in InvocationTargetException.
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + args.length);
    }

    /** An implementation of the named interface whose calls go to the handler. */
    protected static Object implement(String interfaceName, InvocationHandler handler) throws Exception {
        Class<?> type = Class.forName(interfaceName);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A proxy sends only hashCode, equals and toString from Object. Answering them here
            // lets the proxy sit in maps or be logged without the handler knowing them.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        // Only toString reaches this branch, and it gives e.g. "a.B@proxy".
                        return interfaceName + "@proxy";
                }
            }
            return handler.invoke(proxy, method, args);
        });
    }

    /** The first view of the given type in the tree. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root before its children, so the match nearest the
        // top of the first branch wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
