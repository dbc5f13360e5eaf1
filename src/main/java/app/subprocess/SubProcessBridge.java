/*
 * Supplies the subprocess side of a bridge set up by BridgeProcessInitializer. The data source and
 * action handler defer to their base classes. The notify handler turns two notification codes into
 * ApproveInnerEndEvent posts on the default EventBus. initSubProcess2 passes all three to the
 * bridge.
 */
package app.subprocess;

import com.ke.data.process.BridgeProcessInitializer;
import com.ke.data.process.source.sub.impl.SubDataSource;
import com.ke.data.process.source.sub.impl.SubEventAction;
import com.ke.data.process.source.sub.impl.SubEventNotify;
import com.ke.training.event.ApproveInnerEndEvent;

import org.greenrobot.eventbus.EventBus;

public class SubProcessBridge {

    private static class InstanceHolder {
        private static final SubProcessBridge instance = new SubProcessBridge();
    }

    public static SubProcessBridge getInstance() {
        return SubProcessBridge.InstanceHolder.instance;
    }

    private SubDataSource dataSource = new SubDataSource() {
        @Override
        public String getCustomData(int code, String importData) {
            return super.getCustomData(code, importData);
        }
    };

    private SubEventAction actionHandler = new SubEventAction() {
        @Override
        public String doCustomAction(int code, String importData) {
            return super.doCustomAction(code, importData);
        }
    };

    private SubEventNotify notifyHandler = new SubEventNotify() {
        @Override
        public void onCustomNotify(int code, String extraData) {
            // Code 2000 posts an event with isEndSuccess true and 2001 one with false; any other
            // code posts nothing.
            if (code == 2000) {
                ApproveInnerEndEvent event = new ApproveInnerEndEvent();
                event.isEndSuccess = true;
                EventBus.getDefault().post(event);
            } else if (code == 2001) {
                ApproveInnerEndEvent event = new ApproveInnerEndEvent();
                event.isEndSuccess = false;
                EventBus.getDefault().post(event);
            }
        }
    };

    public void initSubProcess2() {
        BridgeProcessInitializer.Companion.getInstance().initSubProcess(dataSource, actionHandler, notifyHandler);
    }

    private SubProcessBridge() {
    }

}
