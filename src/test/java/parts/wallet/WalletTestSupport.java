/*
 * Shared helpers for the wallet tests. They start the backend, sign in through its HTTP login and
 * pass the answer to the app's account manager, start activities from intents, and run the main
 * looper until a condition holds. Calls into app code go through call and callStatic, which find a
 * method by name, argument count and the runtime classes of the arguments, walking up the
 * superclasses. listener builds proxy callbacks for interfaces known only by name. Tests use them
 * in a fixed order: backend or signIn first, then start or route, then waitUntil before reading
 * views.
 */
package parts.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the wallet part's tests (started once, with the handlers that the
 * registry does not name yet), the waiting for answers that arrive on the main looper, and calls
 * into the app by class and member names (so that these tests compile in every helper's build,
 * whatever part of the app it holds).
 */
final class WalletTestSupport {


    private WalletTestSupport() {
    }

    /**
     * The same call starts the backend for a test class and gives signIn its base URL.
     */
    static Backend backend() {
        return Backend.startForApp();
    }

    /** Signs in at the stand-in and keeps the login as the app keeps it. */
    static JsonObject signIn(String phone, String password) throws Exception {
        // The login is posted as a form to the password endpoint with an HTTP client of its own,
        // outside the app's network code.
        Request request = new Request.Builder().url(backend().baseUrl() + "/v1/login/password")
                .post(new FormBody.Builder().add("mobile", phone).add("password", password).build()).build();
        JsonObject login;
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            login = new Gson().fromJson(response.body().string(), JsonObject.class);
        }
        Class<?> loginInfoClass = Class.forName("com.cydetec.zhidao.bean.account.LoginInfo");
        Object accounts = callStatic("app.account.AccountManager", "getInstance2");
        call(accounts, "setPhone", phone);
        // Gson maps the login JSON onto the app's LoginInfo by field name; the phone is set on the
        // account manager before the login is applied.
        call(accounts, "applyLoginInfo", new Gson().fromJson(login, loginInfoClass));
        return login;
    }

    /**
     * A login on the login screen (its password tab, the policies agreed), and the home page that it opens as
     * it opens it.
     */
    static Activity loginOnTheLoginScreen(String phone, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = start(new Intent(app, Class.forName("com.cydetec.zhidao.module.account.activity.LoginActivity")));
        ((CompoundButton) login.findViewById(res("id", "login_policy_check"))).setChecked(true);
        login.findViewById(res("id", "login_tab_password")).performClick();
        ((EditText) login.findViewById(res("id", "pl_phone"))).setText(phone);
        ((EditText) call(login.findViewById(res("id", "pl_password")), "getEditText")).setText(password);
        login.findViewById(res("id", "login_button")).performClick();
        // peek leaves the intent in the queue, so the next line takes the same intent with
        // getNextStartedActivity.
        waitUntil("the home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        return start(shadowOf(login).getNextStartedActivity());
    }

    /** Follows the app's route (as its screens do) and starts the screen that it opened. */
    static Activity route(String url, Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Router.create builds the navigation for the URL, and with adds the extras only when
        // there are any.
        Object router = callStatic("com.cydetec.router2.Router", "create", url);
        if (extras != null) {
            router = call(router, "with", extras);
        }
        // navigate must return true; otherwise the assertion fails with the URL as its message.
        assertEquals(url, true, call(router, "navigate", app));
        // The router is given the application, so the started intent is taken from the
        // application's shadow.
        return start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Taps a button that app.share.ClickUtil throttles: that keeps the last tap's time (on the test's clock, which
     * starts again with each test) in a static field, so a tap of an earlier test could count as this one's twin.
     */
    static void tapThrottled(android.view.View button) throws Exception {
        // The stored time is reset to 0 before each tap, because with the test clock restarting
        // for each test, an old value could fall inside the throttle window of this tap.
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("app.share.ClickUtil"), "sLastClickTime", 0L);
        button.performClick();
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The 10 s limit is measured on the real clock, whatever the looper's clock has done.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the looper's clock on by 10 ms and sleeps 10 ms of real time, so
            // work on other threads, such as HTTP calls, has time to post back to the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs whatever is already due once the condition holds, such as view updates
        // posted along with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the static method of the class (by name; the first one with that many arguments). */
    static Object callStatic(String className, String method, Object... args) throws Exception {
        // Only static methods can match here, because invoke gets a null target.
        return invoke(Class.forName(className), null, method, args);
    }

    /** Calls the object's method (by name; the first one with that many arguments). */
    static Object call(Object target, String method, Object... args) throws Exception {
        // The search starts at the object's runtime class, so private methods of superclasses are
        // found too, and static methods match as well.
        return invoke(target.getClass(), target, method, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Object[] args) throws Exception {
        // Walks from the class up to Object and returns the first match, in the order
        // getDeclaredMethods gives, which Java does not specify; two overloads of equal arity that
        // both accept the arguments may be picked either way.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && (target != null || Modifier.isStatic(m.getModifiers())) && accepts(m, args)) {
                    // setAccessible allows private and package-private methods to be called.
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        // The message names the class, method and argument count, for example Foo.bar/2.
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + args.length);
    }

    private static boolean accepts(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Primitive parameters are compared by their boxed class, so an Integer matches int;
            // there is no widening, so an Integer does not match long.
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            // A null argument fits any reference parameter but never a primitive one.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == char.class) return Character.class;
        if (primitive == short.class) return Short.class;
        // byte is the only primitive left, since no parameter can be void.
        return Byte.class;
    }

    /** An implementation of the app's one-method interface that hands the call's arguments to the consumer. */
    static Object listener(String interfaceName, Consumer<Object[]> onCall) throws Exception {
        Class<?> type = Class.forName(interfaceName);
        // Object methods are answered on the spot: hashCode and equals by identity, and the
        // remaining one, toString, with "listener"; every interface method goes to the consumer.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : method.getName().equals("equals") ? proxy == args[0] : "listener";
            }
            // A method without arguments arrives with args null, and the consumer gets an empty
            // array instead.
            onCall.accept(args == null ? new Object[0] : args);
            // Every interface call returns null, which suits void callbacks.
            return null;
        });
    }

    /** Starts the intent's activity (created and resumed). */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The intent must name a component, whose class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible, so its views can be
        // clicked right away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The resource id of the name (type "id", "layout", ...) in the app's resources. */
    static int res(String type, String name) {
        // getIdentifier returns 0 for a name not found in the app's resources.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
    }
}
