/*
 * Holds two static volatile settings: whether automatic disposal is on, and a consumer for
 * OutsideScopeException. Two static getters read them, and volatile makes a write from one thread
 * visible to reads on other threads.
 */
package app.lifecycle;

import com.uber.autodispose.OutsideScopeException;

import io.reactivex.functions.Consumer;

public final class AutoDisposePlugins {
    private static volatile Consumer<? super OutsideScopeException>
        errorHandler;

    private static volatile boolean enabled;

    /**
     * 获取是否打开自动dispose功能
     *
     * @return 是否打开自动dispose
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the handler for {@link OutsideScopeException}s.
     *
     * @return the callback
     */
    public static Consumer<? super OutsideScopeException> getErrorHandler() {
        return errorHandler;
    }

}
