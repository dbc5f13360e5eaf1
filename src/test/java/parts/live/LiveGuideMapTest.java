/*
 * Exercises the guide's 周边 map page on house 9001 through the Baidu map SDK objects it builds, and
 * checks MapBoundUtil's bound arithmetic on plain points. The page tests open the tab and wait for
 * the facility markers. They then wait until the map has a size and is centred on COMMUNITY, and
 * only then start clicking. Clicks are driven by calling the listeners that BaiduMap keeps in
 * private fields, reached by reflection in aroundMarker and clickMarker. Results are read from the
 * map view's current state, the panel's text views and BaiduMap's overlay list.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.ke.live.R;
import com.ke.live.components.utils.MapBoundUtil;
import com.ke.live.components.widget.mapview.SurroundMapView;
import com.ke.live.components.widget.mapview.SurroundPanelView;
import com.ke.live.presenter.bean.LJMapBound;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live guide's map page: the guide as the approve training room starts it, on the room of house
 * 9001, whose third top tab ("周边") lists a map component of the community 望京花园. Choosing the tab
 * places the map page, which asks the guide's server for the facilities around the community: the map
 * shows the community and the nearest facilities of the first kind (transport), the panel their kinds;
 * a click on a facility's marker shows it on the panel with the walk there from the community.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideMapTest extends LiveTestSupport {

    /**
     * These are the community's coordinates; the map must settle centred on this point before any
     * marker is clicked.
     */
    private static final LatLng COMMUNITY = new LatLng(39.9965, 116.4706);

    @Test
    public void mapPageShowsTheCommunityItsFacilitiesAndTheWalkToOne() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9001");
        FrameLayout container = room.getLiveContainer();

        // The third top tab ("周边") lists the map component: choosing it places the tab's page,
        // which places the map page of the component.
        waitUntil("the house's top tabs", () -> topTab(room, "周边") != null);
        topTab(room, "周边").performClick();
        waitUntil("the map page with the transport around the community", () -> {
            SurroundMapView map = find(container, SurroundMapView.class);
            // Marker f-101 appearing is the sign that the facility query has returned and its
            // markers have been drawn.
            return map != null && map.isShown() && map.getMMapView() != null
                    && aroundMarker(map, "f-101") != null;
        });
        SurroundMapView map = find(container, SurroundMapView.class);
        BaiduMap baiduMap = map.getMMapView().getBaiduMap();
        Marker station = aroundMarker(map, "f-101");
        assertNotNull(station);
        assertNotNull(aroundMarker(map, "f-102"));

        SurroundPanelView panel = find(container, SurroundPanelView.class);
        // The panel's kind tabs and list rows are read as text lists; each facility adds its name,
        // then its lines and distance.
        assertEquals("[交通, 教育, 医疗, 购物]", texts(panel.findViewById(R.id.surround_tab_container)).toString());
        assertEquals("[望京站, 地铁14号线、15号线 · 261米, 阜通站, 地铁14号线 · 486米]",
                texts(panel.findViewById(R.id.surround_info_list)).toString());

        // A click on the station's marker: the panel shows it with the walk from the community.
        // The map moves to the community (its moves take a moment).
        waitUntil("the map on the community", () -> map.getMMapView().getRealMapView().getWidth() > 0
                && baiduMap.getMapStatus().target != null && near(baiduMap.getMapStatus().target, COMMUNITY));
        // Idling one more second gives the map's moves time to finish before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // clickMarker hands the marker to every registered marker listener, as the SDK does for a
        // tap on a marker.
        clickMarker(baiduMap, station);
        TextView title = panel.findViewById(R.id.surround_poi_title);
        TextView desc = panel.findViewById(R.id.surround_poi_desc);
        // The walk description arrives after the title, so the test waits for its text to contain
        // 步行.
        waitUntil("the walk to the station", () -> desc.getText().toString().contains("步行"));
        assertEquals("望京站", title.getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.surround_poi_card).getVisibility());
        // The description joins the station's lines with the walking distance and time from the
        // community.
        assertEquals("地铁14号线、15号线  距望京花园步行261米，约3分钟", desc.getText().toString());
        // The map's current state now records the clicked facility's id.
        assertEquals("f-101", map.getCurrentMapState().poiId);
    }

    @Test
    public void aTapOnTheEmptyMapBeforeTheWalkIsFoundLeavesNoWalkOnTheMap() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9001");
        FrameLayout container = room.getLiveContainer();
        waitUntil("the house's top tabs", () -> topTab(room, "周边") != null);
        topTab(room, "周边").performClick();
        waitUntil("the map page with the transport around the community", () -> {
            SurroundMapView map = find(container, SurroundMapView.class);
            return map != null && map.isShown() && map.getMMapView() != null
                    && aroundMarker(map, "f-101") != null;
        });
        SurroundMapView map = find(container, SurroundMapView.class);
        BaiduMap baiduMap = map.getMMapView().getBaiduMap();
        waitUntil("the map on the community", () -> map.getMMapView().getRealMapView().getWidth() > 0
                && baiduMap.getMapStatus().target != null && near(baiduMap.getMapStatus().target, COMMUNITY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A click on the station's marker, then a tap on the empty map (the map SDK hands it to its
        // map click listener) before the walk to the station is found: the walk comes to nothing.
        clickMarker(baiduMap, aroundMarker(map, "f-101"));
        // The tap on the empty map is delivered by calling the single listener in BaiduMap's
        // mapClickListener field, with the community point as the tap position.
        Field mapClick = BaiduMap.class.getDeclaredField("mapClickListener");
        mapClick.setAccessible(true);
        ((BaiduMap.OnMapClickListener) mapClick.get(baiduMap)).onMapClick(COMMUNITY);
        // Idling past the tap lets a walk result that still arrives be handled before the checks
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap clears the selected facility id.
        assertNull(map.getCurrentMapState().poiId);
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        // No Polyline among the map's overlays means no walk line is left drawn after the tap.
        assertEquals(0, ((List<?>) overlays.get(baiduMap)).stream().filter(o -> o instanceof Polyline).count());
        TextView desc = find(container, SurroundPanelView.class).findViewById(R.id.surround_poi_desc);
        assertFalse(desc.getText().toString(), desc.getText().toString().contains("步行"));
    }

    /** The box of the points spans their lowest and highest latitude and longitude. */
    @Test
    public void boundOfPointsAndTheOverlapOfTwoBounds() {
        LJMapBound bound = MapBoundUtil.getBoundFromLatLng(Arrays.asList(
                new LatLng(39.99, 116.48), new LatLng(39.98, 116.46), new LatLng(40.01, 116.47)));
        // The expected values are written as floats and compared with a 1e-4 margin, which allows
        // for rounding from the double coordinates.
        assertEquals(39.98f, bound.getMinLatitude(), 1e-4);
        assertEquals(40.01f, bound.getMaxLatitude(), 1e-4);
        assertEquals(116.46f, bound.getMinLongitude(), 1e-4);
        assertEquals(116.48f, bound.getMaxLongitude(), 1e-4);
        // An empty point list gives null, not an empty box.
        assertNull(MapBoundUtil.getBoundFromLatLng(new ArrayList<>()));

        LJMapBound other = MapBoundUtil.getBoundFromLatLng(Arrays.asList(new LatLng(40.00, 116.47), new LatLng(40.05, 116.50)));
        // The overlap takes the larger minimum and the smaller maximum on each axis: latitudes
        // 40.00 to 40.01 and longitudes 116.47 to 116.48.
        LJMapBound overlap = MapBoundUtil.getIntersectionBound(bound, other);
        assertEquals(40.00f, overlap.getMinLatitude(), 1e-4);
        assertEquals(40.01f, overlap.getMaxLatitude(), 1e-4);
        assertEquals(116.47f, overlap.getMinLongitude(), 1e-4);
        assertEquals(116.48f, overlap.getMaxLongitude(), 1e-4);
        LJMapBound apart = MapBoundUtil.getBoundFromLatLng(Arrays.asList(new LatLng(40.00, 116.50), new LatLng(40.05, 116.60)));
        // apart starts at longitude 116.50, past bound's 116.48 maximum, so the boxes share
        // nothing and the result is null.
        assertNull(MapBoundUtil.getIntersectionBound(bound, apart));
    }

    private static boolean near(LatLng a, LatLng b) {
        // Two points within 1e-6 degrees on both axes count as the same point when checking the
        // map's reported centre.
        return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }

    /** The facility marker with the title that the page's LJMapView shows around the community. */
    @SuppressWarnings("unchecked")
    private static Marker aroundMarker(SurroundMapView map, String title) {
        try {
            // The facility markers are kept in the LJMapView's private mAroundResblock list, and
            // each marker's title holds the facility id.
            Field field = map.getMMapView().getClass().getDeclaredField("mAroundResblock");
            field.setAccessible(true);
            // The list is copied before the loop, so changes the page makes to it meanwhile do not
            // affect the iteration.
            for (Marker marker : new ArrayList<>((List<Marker>) field.get(map.getMMapView()))) {
                if (title.equals(marker.getTitle())) {
                    return marker;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures.
            throw new AssertionError(e);
        }
    }

    /** The map SDK hands a click on a marker to the marker listeners registered on the map. */
    @SuppressWarnings("unchecked")
    private static void clickMarker(BaiduMap baiduMap, Marker marker) throws Exception {
        Field field = BaiduMap.class.getDeclaredField("markerClickListeners");
        field.setAccessible(true);
        // Every listener gets the marker in registration order, iterated over a copy of the list.
        for (BaiduMap.OnMarkerClickListener listener : new ArrayList<>((List<BaiduMap.OnMarkerClickListener>) field.get(baiduMap))) {
            listener.onMarkerClick(marker);
        }
    }
}
