/*
 * Lazily created singleton: the nested holder builds the instance on the first getInstance call.
 * init logs a debug line and hands off to SubProcessBridge to register the subprocess handlers.
 */
package app.subprocess;

import android.app.Application;
import android.util.Log;

public class ProcessInitializer {

    private static class InstanceHolder {
        private static final ProcessInitializer instance = new ProcessInitializer();
    }

    public static ProcessInitializer getInstance() {
        return ProcessInitializer.InstanceHolder.instance;
    }

    private ProcessInitializer() {
    }

    public void init(Application mApplication) {
        Log.d("ProcessInitializer", "initSubProcess processName: ${application.packageName}");
        startSubProcess();
    }

    private void startSubProcess() {
        SubProcessBridge.getInstance().initSubProcess2();
    }

}
