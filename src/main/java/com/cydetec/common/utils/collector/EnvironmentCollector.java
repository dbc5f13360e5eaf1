/*
 * Reports the results of Environment's static getter methods via CollectorHelper, under a single
 * ID matched case-insensitively; the result is cached.
 */
package com.cydetec.common.utils.collector;

import android.os.Environment;

/**
 * 收集 Environment 信息
 */
final class EnvironmentCollector extends CollectorHandlerAdapter {
    private static final String ID = "Environment info";

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    public String ID() {
        return ID;
    }

    public String collect() {
        return CollectorHelper.collectStaticGettersResults(Environment.class);
    }
}
