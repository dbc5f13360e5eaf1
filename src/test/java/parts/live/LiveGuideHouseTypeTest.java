package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.calnelio.training.ApproveTrainingViewModel;

import com.ke.live.R;
import com.ke.live.architecture.store.BaseStore;
import com.ke.live.basemodule.init.IIxmeRixDataCallback;
import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.components.widget.CustomViewPager;
import com.ke.live.components.widget.tab.first.GuideTopTabLayout;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.ixmerix.IxmeRixControl;
import com.ke.live.ixmerix.fragment.fragment.houseType.HouseTypeTabFragment;
import com.ke.live.ixmerix.fragment.fragment.vr.GuideVRFragment;
import com.ke.live.presenter.bean.state.ComponentState;
import com.ke.live.presenter.store.LiveStateStore;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * The live guide's house type tab ("frame"), in the guide as the approve training page starts it:
 * it loads the house's house types from the guide's server and shows the first one (its sale state
 * and introduction) with that house type's components; a click on it opens the list of house types,
 * and a pick shows the one picked, with its own components, and makes it the tab's synced house type.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideHouseTypeTest extends LiveTestSupport {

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
    public void houseTypeTabShowsTheHouseTypesAndSwitchesOnAPick() throws Exception {
        FragmentActivity activity = startGuide();
        HouseTypeTabFragment page = houseTypePage(activity);
        View pageView = page.requireView();
        TextView intro = pageView.findViewById(R.id.tv_sample_introduction);
        waitUntil("the first house type", () -> "3室2厅2卫 89㎡".contentEquals(intro.getText()));
        View sample = pageView.findViewById(R.id.house_type_sample_view);
        assertEquals(View.VISIBLE, sample.getVisibility());
        assertEquals("在售", ((TextView) pageView.findViewById(R.id.tv_sample_state)).getText().toString());
        assertEquals(View.VISIBLE, pageView.findViewById(R.id.iv_sample_expand).getVisibility());
        CustomViewPager components = pageView.findViewById(R.id.view_pager_component);
        waitUntil("the first house type's components", () -> components.getAdapter().getCount() == 2);

        // The sample opens the list of the house's house types, filtered by room count.
        sample.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View list = pageView.findViewById(R.id.view_all_type_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView filters = list.findViewById(R.id.rv_bottom_list_filter);
        assertEquals(4, filters.getAdapter().getItemCount());
        RecyclerView items = list.findViewById(R.id.rv_bottom_list_content);
        assertEquals(3, items.getAdapter().getItemCount());
        LiveStateStore liveState = BaseStore.obtain(LiveStateStore.class);
        assertTrue(liveState.getComponentState("frame").getValue().getHouseList().getState());

        // A pick shows the house type picked, its components, and syncs it as the tab's house type.
        View second = items.getLayoutManager().findViewByPosition(1);
        assertNotNull(second);
        assertEquals("2室1厅1卫 65㎡", ((TextView) second.findViewById(R.id.tv_house_type_item_intro)).getText().toString());
        second.performClick();
        waitUntil("the house type picked", () -> "2室1厅1卫 65㎡".contentEquals(intro.getText()));
        assertEquals("售罄", ((TextView) pageView.findViewById(R.id.tv_sample_state)).getText().toString());
        waitUntil("the picked house type's components", () -> components.getAdapter().getCount() == 1);
        ComponentState state = liveState.getComponentState("frame").getValue();
        assertEquals(900102L, state.getFrameId());
    }

    @Test
    public void vrTabShowsTheHouseVrAndSwitchesToAPickedHouseType() throws Exception {
        FragmentActivity activity = startGuide();
        GuideTopTabLayout tabs = activity.findViewById(R.id.vr_guide_main_tab);
        waitUntil("the house's top tabs", () -> tabs.getChildCount() > 0 && ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        GuideVRFragment page = placed(activity, GuideVRFragment.class);
        View pageView = page.requireView();

        // The VR page starts on the house's own VR.
        waitUntil("the house's VR", () -> vrUrl(page) != null);
        assertTrue(vrUrl(page), vrUrl(page).contains("frameId=0&live_noslidepanel=1&live_noShareAndExit=1#house"));

        // The sample opens the list of house types; a house type with a VR is shown in its VR.
        View sample = pageView.findViewById(R.id.house_type_sample_view);
        waitUntil("the house type sample", () -> sample.getVisibility() == View.VISIBLE);
        sample.performClick();
        View list = pageView.findViewById(R.id.view_all_type_list);
        waitUntil("the list of house types", () -> list.getVisibility() == View.VISIBLE);
        RecyclerView items = list.findViewById(R.id.rv_bottom_list_content);
        shadowOf(Looper.getMainLooper()).idle();
        items.getLayoutManager().findViewByPosition(2).performClick();
        waitUntil("the picked house type's VR", () -> vrUrl(page) != null && vrUrl(page).contains("frameId=900103"));
        TextView intro = pageView.findViewById(R.id.tv_sample_introduction);
        waitUntil("the picked house type's sample", () -> "4室2厅2卫 128㎡".contentEquals(intro.getText()));
        LiveStateStore liveState = BaseStore.obtain(LiveStateStore.class);
        assertEquals(900103L, liveState.getComponentState("vr").getValue().getFrameId());
    }

    /** The VR address that the VR page hands its web page (null before it shows one). */
    private static String vrUrl(GuideVRFragment page) {
        Fragment web = page.getChildFragmentManager().findFragmentById(R.id.vr_fragment_container);
        return web == null || web.getArguments() == null ? null : web.getArguments().getString("key_url");
    }

    /** The visible page of a class under the guide's page container (the tab controller's or a tab page's). */
    private static <T extends Fragment> T placed(FragmentActivity activity, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        waitUntil("the page " + type.getSimpleName(), () -> {
            found.clear();
            collect(activity.getSupportFragmentManager(), type, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static <T extends Fragment> void collect(androidx.fragment.app.FragmentManager manager, Class<T> type, java.util.List<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && !fragment.isHidden()) {
                found.add(type.cast(fragment));
            }
            if (fragment.isAdded()) {
                collect(fragment.getChildFragmentManager(), type, found);
            }
        }
    }

    /** The house type tab's page, as the guide's tab controller places it in its page container. */
    private static HouseTypeTabFragment houseTypePage(FragmentActivity activity) {
        HouseTypeTabFragment[] page = new HouseTypeTabFragment[1];
        waitUntil("the house type tab's page", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HouseTypeTabFragment && fragment.getView() != null
                        && fragment.getId() == R.id.vr_guide_fragment_container && !fragment.isHidden()) {
                    page[0] = (HouseTypeTabFragment) fragment;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The guide on the approve training's room, started as IxmeRixManager2 starts it (as LiveGuideTest does). */
    private FragmentActivity startGuide() throws Exception {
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
        control.startIxmeRixByOnline(liveController, approvePageParam(roomId, keUserId));
        waitUntil("the guide's pages", () -> activity.findViewById(R.id.vr_guide_fragment_container) != null
                && BaseStore.obtain(LiveStateStore.class).getComponentState("frame") != null);
        return activity;
    }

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
        IxmeRixControl.IxmeRixCoreParam param = new IxmeRixControl.IxmeRixCoreParam();
        param.setUserInfoParam(user);
        param.setBizParam(biz);
        param.setPermissionState(permission);
        param.setUiState(new IxmeRixControl.LiveUIState());
        param.setTipsParam(new IxmeRixControl.LiveTipsParam());
        return param;
    }
}
