package parts.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.cydetec.common.vr.util.MessageUtils;
import com.prirevio.process.connect.SubGetMainConnHolder;
import com.prirevio.process.provider.ProcessDataProvider;
import com.prirevio.process.service.MainProcessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A sub process asks the main process (MainProcessService) for a value that the main side provides. */
@RunWith(RobolectricTestRunner.class)
public class ProcessBridgeTest {

    @Test
    public void subProcessReadsTheMainProcessValue() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessDataProvider.INSTANCE.registerMainDataProvider(Collections.<Integer, Object>singletonMap(4242, "from main"));

        MainProcessService service = Robolectric.buildService(MainProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, MainProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessService.class), binder);

        SubGetMainConnHolder.Companion.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        Message answer = SubGetMainConnHolder.Companion.getInstance().sendMsgWithReturn(MessageUtils.fillMsg(4242));
        assertEquals("from main", MessageUtils.getMsgVal(answer));
    }
}
