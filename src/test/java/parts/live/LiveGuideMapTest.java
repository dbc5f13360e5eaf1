package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.calnelio.training.ApproveTrainingViewModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.ke.live.R;
import com.ke.live.basemodule.init.IIxmeRixDataCallback;
import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.components.utils.MapBoundUtil;
import com.ke.live.components.widget.mapview.SurroundMapView;
import com.ke.live.components.widget.mapview.SurroundPanelView;
import com.ke.live.components.widget.tab.first.GuideTopTab;
import com.ke.live.components.widget.tab.first.GuideTopTabLayout;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.LiveCoreParams;
import com.ke.live.ixmerix.IxmeRixControl;
import com.ke.live.presenter.bean.LJMapBound;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The live guide's map page: the guide started as the approve training page starts it (as
 * LiveGuideTest), on the room of house 9001, whose third top tab ("周边") lists a map component of
 * the community 望京花园. Choosing the tab places the map page, which asks the guide's server for the
 * facilities around the community: the map shows the community and the nearest facilities of the
 * first kind (transport), the panel their kinds; a click on a facility's marker shows it on the
 * panel with the walk there from the community.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideMapTest extends LiveTestSupport {

    private static final LatLng COMMUNITY = new LatLng(39.9965, 116.4706);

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
    public void mapPageShowsTheCommunityItsFacilitiesAndTheWalkToOne() throws Exception {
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
        control.startIxmeRixByOnline(liveController, pageParam(roomId, keUserId));

        // The third top tab ("周边") lists the map component: choosing it places the tab's page,
        // which places the map page of the component.
        waitUntil("the house's top tabs", () -> topTab(activity, "周边") != null);
        topTab(activity, "周边").performClick();
        waitUntil("the map page with the transport around the community", () -> {
            SurroundMapView map = find(container, SurroundMapView.class);
            return map != null && map.isShown() && map.getMMapView() != null
                    && aroundMarker(map, "f-101") != null;
        });
        SurroundMapView map = find(container, SurroundMapView.class);
        BaiduMap baiduMap = map.getMMapView().getBaiduMap();
        Marker station = aroundMarker(map, "f-101");
        assertNotNull(station);
        assertNotNull(aroundMarker(map, "f-102"));

        SurroundPanelView panel = find(container, SurroundPanelView.class);
        assertEquals("[交通, 教育, 医疗, 购物]", texts(panel.findViewById(R.id.surround_tab_container)).toString());
        assertEquals("[望京站, 地铁14号线、15号线 · 261米, 阜通站, 地铁14号线 · 486米]",
                texts(panel.findViewById(R.id.surround_info_list)).toString());

        // A click on the station's marker: the panel shows it with the walk from the community.
        // The map moves to the community (its moves take a moment).
        waitUntil("the map on the community", () -> map.getMMapView().getRealMapView().getWidth() > 0
                && baiduMap.getMapStatus().target != null && near(baiduMap.getMapStatus().target, COMMUNITY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickMarker(baiduMap, station);
        TextView title = panel.findViewById(R.id.surround_poi_title);
        TextView desc = panel.findViewById(R.id.surround_poi_desc);
        waitUntil("the walk to the station", () -> desc.getText().toString().contains("步行"));
        assertEquals("望京站", title.getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.surround_poi_card).getVisibility());
        assertEquals("地铁14号线、15号线  距望京花园步行261米，约3分钟", desc.getText().toString());
        assertEquals("f-101", map.getCurrentMapState().poiId);
    }

    /** The box of the points spans their lowest and highest latitude and longitude. */
    @Test
    public void boundOfPointsAndTheOverlapOfTwoBounds() {
        LJMapBound bound = MapBoundUtil.getBoundFromLatLng(Arrays.asList(
                new LatLng(39.99, 116.48), new LatLng(39.98, 116.46), new LatLng(40.01, 116.47)));
        assertEquals(39.98f, bound.getMinLatitude(), 1e-4);
        assertEquals(40.01f, bound.getMaxLatitude(), 1e-4);
        assertEquals(116.46f, bound.getMinLongitude(), 1e-4);
        assertEquals(116.48f, bound.getMaxLongitude(), 1e-4);
        assertNull(MapBoundUtil.getBoundFromLatLng(new ArrayList<>()));

        LJMapBound other = MapBoundUtil.getBoundFromLatLng(Arrays.asList(new LatLng(40.00, 116.47), new LatLng(40.05, 116.50)));
        LJMapBound overlap = MapBoundUtil.getIntersectionBound(bound, other);
        assertEquals(40.00f, overlap.getMinLatitude(), 1e-4);
        assertEquals(40.01f, overlap.getMaxLatitude(), 1e-4);
        assertEquals(116.47f, overlap.getMinLongitude(), 1e-4);
        assertEquals(116.48f, overlap.getMaxLongitude(), 1e-4);
        LJMapBound apart = MapBoundUtil.getBoundFromLatLng(Arrays.asList(new LatLng(40.00, 116.50), new LatLng(40.05, 116.60)));
        assertNull(MapBoundUtil.getIntersectionBound(bound, apart));
    }

    private static boolean near(LatLng a, LatLng b) {
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    /** The facility marker with the title that the page's LJMapView shows around the community. */
    @SuppressWarnings("unchecked")
    private static Marker aroundMarker(SurroundMapView map, String title) {
        try {
            Field field = map.getMMapView().getClass().getDeclaredField("mAroundResblock");
            field.setAccessible(true);
            for (Marker marker : new ArrayList<>((List<Marker>) field.get(map.getMMapView()))) {
                if (title.equals(marker.getTitle())) {
                    return marker;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map SDK hands a click on a marker to the marker listeners registered on the map. */
    @SuppressWarnings("unchecked")
    private static void clickMarker(BaiduMap baiduMap, Marker marker) throws Exception {
        Field field = BaiduMap.class.getDeclaredField("markerClickListeners");
        field.setAccessible(true);
        for (BaiduMap.OnMarkerClickListener listener : new ArrayList<>((List<BaiduMap.OnMarkerClickListener>) field.get(baiduMap))) {
            listener.onMarkerClick(marker);
        }
    }

    private static View topTab(FragmentActivity activity, String name) {
        GuideTopTabLayout tabs = activity.findViewById(R.id.vr_guide_main_tab);
        if (tabs == null || tabs.getChildCount() == 0) {
            return null;
        }
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof GuideTopTab && texts(row.getChildAt(i)).contains(name)) {
                return row.getChildAt(i);
            }
        }
        return null;
    }

    /** The parameters with which IxmeRixManager2 starts the guide of the approve page (house 9001). */
    private static IxmeRixControl.IxmeRixCoreParam pageParam(String roomId, String keUserId) {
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
}
