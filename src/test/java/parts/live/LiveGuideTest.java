package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.calnelio.training.ApproveTrainingViewModel;

import com.ke.live.R;
import com.ke.live.basemodule.init.IIxmeRixDataCallback;
import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.components.widget.tab.first.GuideTopTab;
import com.ke.live.components.widget.tab.first.GuideTopTabLayout;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.ixmerix.IxmeRixControl;
import com.ke.live.ixmerix.listener.impl.IxmeRixStateListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * The live guide (IxmeRixControl) as the approve training page starts it (IxmeRixManager2: the room,
 * the house, the permissions and margins of that page, online with the room's live controller): the
 * approve training's room (its view model's room init) is a live room with a numeric id, which
 * LiveRoomManager parses; the guide loads that room's state and the house's top tabs from the
 * guide's server and shows them; the brush is refused while another user holds the main control.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideTest extends LiveTestSupport {

    private ActivityController<FragmentActivity> host;
    private IxmeRixControl control;

    @After
    public void tearDown() {
        if (control != null) {
            control.stopIxmeRix();
            control.release();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    @Test
    public void guideShowsTheHouseTabsAndRefusesTheBrushUnderAnotherUsersControl() throws Exception {
        // The approve training's room, as ApproveTrainingActivity asks for it before it opens the live page.
        signIn("13800000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        ApproveTrainingViewModel room = new ApproveTrainingViewModel(app);
        room.setCityId("110000");
        room.setHouseDelIds(new String[] {"h-9001"});
        room.setBusiness("sale");
        room.setLevel("1");
        room.initApproveRoom();
        waitUntil("the approve room", () -> room.initData.getValue() != null);
        String roomId = room.initData.getValue().getRoomId();
        String keUserId = room.initData.getValue().getKeUserId();
        assertEquals("9001", room.initData.getValue().getPid());

        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The room's live controller, as LiveRoomManager makes it for the approve page's room.
        LiveInitializer.getInstance().init(activity, "", "", "", true);
        LiveCoreParams liveCoreParams = new LiveCoreParams();
        liveCoreParams.roomId = Integer.parseInt(roomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = keUserId;
        LiveController liveController = new LiveController(activity, liveCoreParams, userId -> new TXCloudVideoView(activity));

        // The host's data for the guide, then the guide's start, as IxmeRixManager2.startIxmeRix does.
        IxmeRixInitializer.inst().setDataCallback(new IIxmeRixDataCallback() {
            @Override
            public String getClientUA(WebSettings webSettings) {
                return "zhidao-test";
            }

            @Override
            public HashMap<String, String> getNetHeader() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cydetec-Ucid", keUserId);
                return headers;
            }

            @Override
            public String getStaticData() {
                return "{}";
            }
        });
        IxmeRixInitializer.inst().init(activity, "", false);
        control = new IxmeRixControl(activity, () -> container);
        List<IxmeRixControl.IxmeRixInfo> infos = new ArrayList<>();
        control.setStateListener(new IxmeRixStateListener() {
            @Override
            public void onIxmeRixInfo(IxmeRixControl.IxmeRixInfo ixmeRixInfo) {
                infos.add(ixmeRixInfo);
            }
        });
        control.startIxmeRixByOnline(liveController, approvePageParam(roomId, keUserId));

        waitUntil("the house's top tabs", () -> tabNames(activity).size() == 3);
        assertEquals("[户型, VR看房, 周边]", tabNames(activity).toString());
        assertEquals(1, infos.size());
        assertEquals("9001", infos.get(0).getPId());

        // The room's main control is the agent's: the guide's server refuses this user the brush.
        ImageView brush = activity.findViewById(R.id.iv_brush_btn);
        assertEquals(View.VISIBLE, brush.getVisibility());
        brush.performClick();
        waitUntil("the brush's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("主讲人正在操作，暂不能使用画笔", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(brush.isSelected());
    }

    /** The parameters with which IxmeRixManager2 starts the guide of the approve page. */
    private static IxmeRixControl.IxmeRixCoreParam approvePageParam(String roomId, String keUserId) {
        IxmeRixControl.LiveUserInfoParam user = new IxmeRixControl.LiveUserInfoParam();
        user.setUserToken("house-9001");
        user.setUserId(keUserId);
        user.setUserPermission(1);
        IxmeRixControl.IxmeRixBizParam biz = new IxmeRixControl.IxmeRixBizParam();
        biz.setHouseBizType(5);
        biz.setAppKey("7003");
        biz.setRoomId(roomId);
        biz.setPId("9001");
        IxmeRixControl.LivePermissionState permission = new IxmeRixControl.LivePermissionState();
        permission.setHasOperateView(true);
        permission.setHasRecvSyncState(false);
        permission.setHasSendSyncState(false);
        IxmeRixControl.LiveUIState ui = new IxmeRixControl.LiveUIState();
        ui.setShowBrushPaint(true);
        IxmeRixControl.LiveTipsParam tips = new IxmeRixControl.LiveTipsParam();
        tips.setTipPaintState(false);
        IxmeRixControl.IxmeRixCoreParam param = new IxmeRixControl.IxmeRixCoreParam();
        param.setUserInfoParam(user);
        param.setBizParam(biz);
        param.setPermissionState(permission);
        param.setUiState(ui);
        param.setTipsParam(tips);
        return param;
    }

    private static List<String> tabNames(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        GuideTopTabLayout tabs = activity.findViewById(R.id.vr_guide_main_tab);
        if (tabs == null || tabs.getChildCount() == 0) {
            return names;
        }
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof GuideTopTab) {
                TextView name = row.getChildAt(i).findViewById(R.id.guide_top_tab_name);
                assertNotNull(name);
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
