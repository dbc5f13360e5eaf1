/*
 * Two static hooks with no state of their own, each forwarding straight to one PushRegistrar call,
 * so the caller must call them in the right order.
 */
package app.sync;

import app.push2.PushRegistrar;

/**
 * Keeps the push service in step with the login: a login subscribes the user's device to push,
 * a logout unsubscribes it.
 */
public class LoginSync {

    public static void onLogin() {
        PushRegistrar.subscribePush2();
    }

    public static void onLogout() {
        PushRegistrar.unsubscribePush();
    }
}
