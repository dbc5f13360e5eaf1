/*
 * Holds one static Dependency set through init; the private constructor stops the class from being
 * instantiated.
 */
package com.cydetec.common.browser;

/**
 * Entry of the web browser library: the host hands in its dependency (debug flag and the access
 * key pair that signs the authority requests).
 */
public class CommonWebViewSdk {

    /**
     * Null until init runs, so getDependency returns null before then; a second init replaces the
     * first.
     */
    private static Dependency sDependency;

    private CommonWebViewSdk() {
    }

    public static void init(Dependency dependency) {
        sDependency = dependency;
    }

    public static Dependency getDependency() {
        return sDependency;
    }

    public interface Dependency {
        boolean isDebug();

        String getAccessKeyId();

        String getAccessKeySecret();
    }
}
