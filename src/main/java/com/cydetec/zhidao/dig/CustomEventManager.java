/*
 * Shared entry point for posting custom events with a description, a severity type, a title and
 * optional extra fields.
 */
package com.cydetec.zhidao.dig;

import java.util.Map;

public final class CustomEventManager {

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily without locking.
     */
    private static class Holder {
        private static CustomEventManager INSTANCE = new CustomEventManager();
    }

    public static CustomEventManager getInstance() {
        return Holder.INSTANCE;
    }

    public void post(String description, @CustomEventConstants.Type String type, String title) {
        post(description, type, title, null);
    }

    public void post(String description, @CustomEventConstants.Type String type, String title, Map<String, String> extra) {
    }
}
