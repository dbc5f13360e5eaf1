/*
 * Builds the three callbacks this sub-process hands to BridgeProcessInitializer and registers them
 * in one call. Data and action requests fall straight through to the base SubDataSource and
 * SubEventAction behaviour. Notifications with type 2000 or 2001 become an ApproveInnerEndEvent on
 * the default EventBus, so code in this process learns the end result by subscribing to that
 * event.
 */
package com.ke.training.process.init;

import com.ke.data.process.BridgeProcessInitializer;
import com.ke.data.process.source.sub.impl.SubDataSource;
import com.ke.data.process.source.sub.impl.SubEventAction;
import com.ke.data.process.source.sub.impl.SubEventNotify;
import com.ke.training.event.ApproveInnerEndEvent;

import org.greenrobot.eventbus.EventBus;

public class ApproveTrainingProcessProviderHelper {

    /**
     * Overrides only to call super, so data requests get the base class result unchanged.
     */
    private SubDataSource subDataSource = new SubDataSource() {

        @Override
        public String getCustomData(int dataType, String extras) {
            return super.getCustomData(dataType, extras);
        }
    };

    private SubEventAction subEventAction = new SubEventAction() {

        @Override
        public String doCustomAction(int actionType, String msg) {
            return super.doCustomAction(actionType, msg);
        }
    };

    private SubEventNotify subEventNotify = new SubEventNotify() {

        @Override
        public void onCustomNotify(int notifyType, String extras) {
            // 2000: 结束成功, 2001: 结束失败
            if (notifyType == 2000) {
                ApproveInnerEndEvent endEvent = new ApproveInnerEndEvent();
                endEvent.isEndSuccess = true;
                EventBus.getDefault().post(endEvent);
            } else if (notifyType == 2001) {
                ApproveInnerEndEvent endEvent = new ApproveInnerEndEvent();
                endEvent.isEndSuccess = false;
                EventBus.getDefault().post(endEvent);
            }
        }
    };

    private ApproveTrainingProcessProviderHelper() {
    }

    private static class InitializerHolder {
        private static final ApproveTrainingProcessProviderHelper sInstance = new ApproveTrainingProcessProviderHelper();
    }

    /**
     * The bridge can only call back into this process after this runs; each call passes the same
     * three instances again.
     */
    public void initSubProcessProvider() {
        BridgeProcessInitializer.Companion.getInstance().initSubProcess(subDataSource, subEventAction, subEventNotify);
    }

    public static ApproveTrainingProcessProviderHelper getInstance() {
        return ApproveTrainingProcessProviderHelper.InitializerHolder.sInstance;
    }
}
