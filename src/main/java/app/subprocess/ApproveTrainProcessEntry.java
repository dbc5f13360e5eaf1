/*
 * Registers, under the process mount name approve_train, the service class for that process. On
 * attach it starts the shared subprocess setup through ProcessInitializer.
 */
package app.subprocess;

import android.app.Application;

import app.service2.ServiceProvider;
import com.prirevio.process.service.BaseAidlService;
import com.ke.mount_annotation.ProcessMount;
import com.ke.training.process.service.ApproveTrainingProcessService;

@ProcessMount(name = "approve_train")
public class ApproveTrainProcessEntry implements ServiceProvider {
    @Override
    public Class<? extends BaseAidlService> getServiceClass() {
        return ApproveTrainingProcessService.class;
    }

    @Override
    public void attach(Application application) {
        ProcessInitializer.getInstance().init(application);
    }
}
