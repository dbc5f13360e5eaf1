/*
 * Reports the constants of the app's generated BuildConfig class, found by reflection from the
 * runtime package name. If no class exists at that name, a single not-available line is reported
 * instead. The result is cached through the adapter.
 */
package com.cydetec.common.utils.collector;

import android.content.Context;

import com.cydetec.common.utils.base.LogUtil;

/**
 * 收集BuildConfig 信息
 */
final class BuildConfigCollector extends CollectorHandlerAdapter {
    private static final String ID = "BuildConfig info";
    private Context mContext;

    BuildConfigCollector(Context context) {
        this.mContext = context;
    }

    private Class<?> getBuildConfigClass() {
        // The class name is taken from getPackageName, so lookup only succeeds when BuildConfig
        // lives under that exact package.
        final String className = mContext.getPackageName() + ".BuildConfig";
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.e(Collector.TAG, "Not adding buildConfig to log. Class Not found : " + className + ". Please configure 'buildConfigClass' in your project config");
            // Null tells collect to write the not-available text instead of constants; the failure
            // is logged, not thrown.
            return null;
        }
    }

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    @Override
    public String ID() {
        return ID;
    }

    @Override
    public String collect() {
        final StringBuilder result = new StringBuilder();
        final Class<?> buildConfigClass = getBuildConfigClass();

        if (buildConfigClass != null) {
            result.append(CollectorHelper.collectConstants(buildConfigClass, ""));
        } else {
            // The fallback names the class it looked for, for example
            // "com.example.BuildConfig.class N/A".
            result.append(mContext.getPackageName()).append(".BuildConfig.class ").append(Collector.NOT_AVAILABLE);
        }

        return result.toString();
    }
}
