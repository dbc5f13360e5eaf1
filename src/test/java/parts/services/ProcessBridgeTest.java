package parts.services;

import android.os.Bundle;
import android.os.Message;

import com.cydetec.common.vr.util.MessageUtils;
import com.ke.data.process.BridgeProcessInitializer;
import com.ke.data.process.source.host.impl.HostDataSource;
import com.ke.data.process.source.host.impl.HostEventAction;
import com.ke.data.process.source.host.impl.HostEventNotify;
import com.ke.data.process.utils.ProcessUtil;
import com.prirevio.process.service.MainProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Process bridge: once the main process registered its data source and notification receiver
 * (as BridgeHostHelper does), what a sub process asks MainProcessService for is answered from them,
 * and what it notifies reaches the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessBridgeTest {

    @Test
    public void theMainProcessAnswersAndIsNotified() {
        List<String> notified = new ArrayList<>();
        BridgeProcessInitializer.Companion.getInstance().initHostProcess(new HostDataSource() {
            @Override
            public String getAccessToken() {
                return "token-1";
            }

            @Override
            public boolean getLoginState() {
                return true;
            }
        }, new HostEventAction(), new HostEventNotify() {
            @Override
            public void onCustomNotify(int cmd, String param) {
                notified.add(cmd + ":" + param);
            }
        });

        MainProcessService service = Robolectric.setupService(MainProcessService.class);
        assertEquals("token-1", MessageUtils.getMsgVal(service.onReceiveMessageWithReturn(MessageUtils.fillMsg(1005))));
        assertTrue(MessageUtils.getMsgValBoolean(service.onReceiveMessageWithReturn(MessageUtils.fillMsg(1001))));

        Bundle data = new Bundle();
        data.putInt("msgId", 1001);
        data.putString("param", "end");
        Message notify = ProcessUtil.generateBundleProcessMsg(1201, data);
        service.onReceiveMessage(notify);
        assertEquals("[1001:end]", notified.toString());
    }
}
