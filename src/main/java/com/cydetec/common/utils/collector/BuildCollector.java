/*
 * Reports the constants of android.os.Build and its VERSION class as one string built by
 * CollectorHelper. It answers only to its own ID, compared case-insensitively. Caching is
 * inherited, so Collector reads these values only once.
 */
package com.cydetec.common.utils.collector;

import android.os.Build;

/**
 * 收集Build.class 信息
 */
final class BuildCollector extends CollectorHandlerAdapter {
    private static final String ID = "Build class info";

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    @Override
    public String ID() {
        return ID;
    }

    public String collect() {
        StringBuilder result = new StringBuilder();
        result.append(CollectorHelper.collectConstants(Build.class, ""));
        result.append(CollectorHelper.collectConstants(Build.VERSION.class, "VERSION"));
        return result.toString();
    }
}
