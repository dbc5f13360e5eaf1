package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.calnelio.training.ApproveTrainingViewModel;

import com.ke.live.R;
import com.ke.live.basemodule.init.IIxmeRixDataCallback;
import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.architecture.store.BaseStore;
import com.ke.live.components.widget.imagePreView.MultiImagePreView;
import com.ke.live.components.widget.tab.second.GuideSubTabLayout;
import com.ke.live.components.widget.videoview.MultiVideoView;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.ixmerix.IxmeRixControl;
import com.ke.live.ixmerix.fragment.fragment.housebook.ThreeDHouseFragment;
import com.ke.live.presenter.bean.state.ComponentState;
import com.ke.live.presenter.bean.state.VideoSetState;
import com.ke.live.presenter.store.LiveStateStore;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live guide's component pages: started as the approve training page starts it (as LiveGuideTest),
 * on the room of house 9003, whose one top tab ("楼盘", collection "project") lists a picture, a video
 * and a 3D house component. The guide places the tab's page, which asks the guide's server for the
 * components and shows the first (the pictures) under a row of second tabs; the video tab plays the
 * house's video (kept as the tab's synced state); choosing the 3D tab shows the 3D house page (under
 * the pages) on the house's 3D address.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideComponentTest extends LiveTestSupport {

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
    public void guideShowsTheTabsComponentPagesPicturesVideoThen3dHouse() throws Exception {
        signIn("13800000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        ApproveTrainingViewModel room = new ApproveTrainingViewModel(app);
        room.setCityId("110000");
        room.setHouseDelIds(new String[] {"h-9003"});
        room.setBusiness("sale");
        room.setLevel("1");
        room.initApproveRoom();
        waitUntil("the approve room", () -> room.initData.getValue() != null);
        String roomId = room.initData.getValue().getRoomId();
        String keUserId = room.initData.getValue().getKeUserId();
        assertEquals("9003", room.initData.getValue().getPid());

        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        LiveInitializer.getInstance().init(activity, "", "", "", true);
        LiveCoreParams liveCoreParams = new LiveCoreParams();
        liveCoreParams.roomId = Integer.parseInt(roomId);
        liveCoreParams.appScene = 1;
        liveCoreParams.userRole = 1;
        liveCoreParams.autoInitWriteBoard = false;
        liveCoreParams.userId = keUserId;
        LiveController liveController = new LiveController(activity, liveCoreParams, userId -> new TXCloudVideoView(activity));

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
        control.startIxmeRixByOnline(liveController, pageParam(roomId, keUserId));

        // The tab's page asks for its components and shows the first: the house's two pictures.
        waitUntil("the pictures of the first component", () -> {
            MultiImagePreView pictures = find(container, MultiImagePreView.class);
            return pictures != null && pictures.isShown()
                    && ((ViewPager2) pictures.findViewById(R.id.view_pager)).getAdapter() != null
                    && ((ViewPager2) pictures.findViewById(R.id.view_pager)).getAdapter().getItemCount() == 2;
        });
        GuideSubTabLayout subTabs = find(container, GuideSubTabLayout.class);
        assertNotNull(subTabs);
        assertEquals(View.VISIBLE, subTabs.getVisibility());
        assertEquals("[相册, 视频, 3D]", texts(subTabs).toString());

        // The video tab shows the house's video; playing it is kept as the tab's state (what the room syncs).
        tabNamed(subTabs, "视频").performClick();
        waitUntil("the video component", () -> {
            MultiVideoView video = find(container, MultiVideoView.class);
            return video != null && video.isShown() && video.findViewById(R.id.iv_play) != null;
        });
        find(container, MultiVideoView.class).findViewById(R.id.iv_play).performClick();
        LiveStateStore states = BaseStore.obtain(LiveStateStore.class);
        waitUntil("the video's playing state", () -> {
            ComponentState state = states.getComponentState("project").getValue();
            return state != null && "5_11".equals(state.getComponentId()) && state.getComponent() instanceof VideoSetState
                    && ((VideoSetState) state.getComponent()).getVideoState() != null
                    && ((VideoSetState) state.getComponent()).getVideoState().getStatus() == 1;
        });

        // Choosing the 3D tab shows the 3D house page on the house's 3D address; the video goes.
        tabNamed(subTabs, "3D").performClick();
        waitUntil("the 3D house page", () -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.vr_three_d_container);
            return page instanceof ThreeDHouseFragment && page.isVisible() && ((ThreeDHouseFragment) page).getWebView() != null
                    && shadowOf(((ThreeDHouseFragment) page).getWebView()).getLastLoadedUrl() != null;
        });
        ThreeDHouseFragment threeD = (ThreeDHouseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vr_three_d_container);
        WebView web = threeD.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/files/guide-9003-3d.html"));
        MultiVideoView video = find(container, MultiVideoView.class);
        assertTrue(video == null || !video.isShown());
    }

    /** The parameters with which IxmeRixManager2 starts the guide of the approve page (house 9003). */
    private static IxmeRixControl.IxmeRixCoreParam pageParam(String roomId, String keUserId) {
        IxmeRixControl.LiveUserInfoParam user = new IxmeRixControl.LiveUserInfoParam();
        user.setUserToken("house-9003");
        user.setUserId(keUserId);
        user.setUserPermission(1);
        IxmeRixControl.IxmeRixBizParam biz = new IxmeRixControl.IxmeRixBizParam();
        biz.setHouseBizType(5);
        biz.setAppKey("7003");
        biz.setRoomId(roomId);
        biz.setPId("9003");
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

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The sub tab (a direct child of the tab row) that shows the name. */
    private static View tabNamed(GuideSubTabLayout tabs, String name) {
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (texts(row.getChildAt(i)).contains(name)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no sub tab " + name + " in " + texts(tabs));
    }
}
