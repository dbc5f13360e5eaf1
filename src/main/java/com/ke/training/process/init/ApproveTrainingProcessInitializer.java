/*
 * Stores the Application for the sub-process when initSubProcess is called, then has the provider
 * helper register this process's data, action and notify handlers.
 */
package com.ke.training.process.init;

import android.app.Application;
import android.util.Log;

public class ApproveTrainingProcessInitializer {

    Application application;

    public void initSubProcess(Application app) {
        String processName = "ProcessInitializer";
        Log.d(processName, "initSubProcess processName: ${application.packageName}");
        application = app;
        initSubProvider();
    }

    private void initSubProvider() {
        ApproveTrainingProcessProviderHelper.getInstance().initSubProcessProvider();
    }

    private ApproveTrainingProcessInitializer() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static class InitializerHolder {
        private static final ApproveTrainingProcessInitializer sInstance = new ApproveTrainingProcessInitializer();
    }

    public static ApproveTrainingProcessInitializer getInstance() {
        return InitializerHolder.sInstance;
    }
}
