/*
 * Plugs the approve-training sub-process into the process-mount framework through
 * IProcessInitListener. Initialization goes to the initializer singleton, and
 * ApproveTrainingProcessService is registered as the process service class. No router interceptors
 * are supplied.
 */
package com.ke.training.process.init;

import android.app.Application;

import com.prirevio.process.service.BaseAidlService;
import com.ke.lib_porcess_mount.IProcessInitListener;
import com.ke.training.process.service.ApproveTrainingProcessService;

import java.util.List;

public class ApproveTrainingMount implements IProcessInitListener {
    @Override
    public void initProcessCallback(Application application) {
        ApproveTrainingProcessInitializer.getInstance().initSubProcess(application);
    }

    @Override
    public Class<? extends BaseAidlService> registerProcessService() {
        return ApproveTrainingProcessService.class;
    }

    @Override
    public List<String> registerRouterIntercepter() {
        // Null here, not an empty list, is what this mount reports for interceptors.
        return null;
    }
}
