/*
 * Service whose creation sets up the sub-process side of the bridge: BridgeSubProcessService's own
 * onCreate runs first, then the process initializer receives the Application.
 */
package com.ke.training.process.service;

import com.ke.data.process.service.BridgeSubProcessService;
import com.ke.training.process.init.ApproveTrainingProcessInitializer;

/**
 * The approve-training process's service, which the main process binds to reach that process. The process starts
 * with it, so its creation sets up the process's side of the bridge (what the main process may ask for or tell,
 * such as the end of the training).
 */
public class ApproveTrainingProcessService extends BridgeSubProcessService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application is passed, not the service, so the initializer keeps a context that
        // outlives this service.
        ApproveTrainingProcessInitializer.getInstance().initSubProcess(getApplication());
    }
}
