/*
 * Holds app-wide static state: the application and its context, the debug and online flags, the
 * session id, the user token, the SDK-ready flag and the product name. ModuleInitializer extends
 * it to read this state. isZdApp and getUserAgentPrefix derive their answers from the product
 * name, and isReleaseOnline combines the debug and online flags.
 */
package app.base2;

import android.app.Application;
import android.content.Context;

public class AppGlobals {

    protected static boolean sdkReady;
    protected static boolean debug;
    protected static Context context;
    protected static Application application;
    protected static String sessionId;

    protected static boolean online;

    /**
     * The default product name makes isZdApp true until setProductName changes it.
     */
    protected static String productName = "zdapp";

    protected static String userToken;

    public static String getUserToken() {
        return userToken;
    }
    public static void setUserToken(String userToken) {
        AppGlobals.userToken = userToken;
    }

    public static void setApplication(Application app) {
        application = app;
        // The context is the application itself, so it lives for the whole process and has no
        // activity theme.
        context = app;
    }

    /**
     * With the default product name this returns the first prefix. A name that contains "link"
     * gets the second, and any other name gets the last. The product name must not be null, or the
     * calls on it throw.
     */
    public static String getUserAgentPrefix() {
        if (isZdApp()) {
            return "ZDApp/";
        } else if (getProductName().contains("link")) {
            return "LINK/";
        }

        return "ALLIANCE/";
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        AppGlobals.sessionId = sessionId;
    }

    public static boolean isZdApp() {
        return getProductName().equals("zdapp");
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * True only when the debug flag is off and the online flag is on. Both default to false.
     */
    public static boolean isReleaseOnline() {
        return !debug && online;
    }

    public static void setOnline(boolean online) {
        AppGlobals.online = online;
    }

    public static void setSdkReady(boolean sdkReady) {
        AppGlobals.sdkReady = sdkReady;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setProductName(String productName) {
        AppGlobals.productName = productName;
    }

}
