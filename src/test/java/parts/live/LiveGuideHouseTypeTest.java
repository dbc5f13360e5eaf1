/*
 * Checks the guide's house type and VR tabs on house 9001, and how the VR page copes with a house
 * VR whose address is empty. Each test starts through startGuide, which waits until the page
 * container exists and the "frame" component state is in LiveStateStore. The test then finds its
 * page in the fragment managers, directly in houseTypePage or recursively through child managers
 * in placed. The waits poll text, adapter counts and the VR address that vrUrl reads from the
 * child web fragment's arguments, and the main looper is idled where a click's effect must land
 * before views are read. The third test changes the shared backend store and the main thread's
 * crash handler, and restores both in finally.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ke.live.R;
import com.ke.live.architecture.store.BaseStore;
import com.ke.live.components.widget.CustomViewPager;
import com.ke.live.ixmerix.fragment.fragment.houseType.HouseTypeTabFragment;
import com.ke.live.ixmerix.fragment.fragment.vr.GuideVRFragment;
import com.ke.live.ixmerix.store.VrComponentGlobalStore;
import com.ke.live.presenter.bean.state.ComponentState;
import com.ke.live.presenter.store.LiveStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live guide's house type tab ("frame"), in the guide as the approve training room starts it:
 * it loads the house's house types from the guide's server and shows the first one (its sale state
 * and introduction) with that house type's components; a click on it opens the list of house types,
 * and a pick shows the one picked, with its own components, and makes it the tab's synced house type.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideHouseTypeTest extends LiveTestSupport {

    @Test
    public void houseTypeTabShowsTheHouseTypesAndSwitchesOnAPick() throws Exception {
        FragmentActivity activity = startGuide();
        HouseTypeTabFragment page = houseTypePage(activity);
        View pageView = page.requireView();
        TextView intro = pageView.findViewById(R.id.tv_sample_introduction);
        // The intro text is the signal that the first house type has been loaded and bound;
        // contentEquals compares the CharSequence without first building a String.
        waitUntil("the first house type", () -> "3室2厅2卫 89㎡".contentEquals(intro.getText()));
        View sample = pageView.findViewById(R.id.house_type_sample_view);
        assertEquals(View.VISIBLE, sample.getVisibility());
        assertEquals("在售", ((TextView) pageView.findViewById(R.id.tv_sample_state)).getText().toString());
        assertEquals(View.VISIBLE, pageView.findViewById(R.id.iv_sample_expand).getVisibility());
        CustomViewPager components = pageView.findViewById(R.id.view_pager_component);
        // The component pager fills in after the house type does, so its page count is waited on
        // separately; the first house type has 2 components.
        waitUntil("the first house type's components", () -> components.getAdapter().getCount() == 2);

        // The sample opens the list of the house's house types, filtered by room count.
        sample.performClick();
        // Idling the main looper runs the work the click posted, so the list's visibility and
        // adapters are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View list = pageView.findViewById(R.id.view_all_type_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView filters = list.findViewById(R.id.rv_bottom_list_filter);
        // For this house the list holds 4 filter entries and 3 house types.
        assertEquals(4, filters.getAdapter().getItemCount());
        RecyclerView items = list.findViewById(R.id.rv_bottom_list_content);
        assertEquals(3, items.getAdapter().getItemCount());
        LiveStateStore liveState = BaseStore.obtain(LiveStateStore.class);
        // Opening the list is itself kept in the "frame" state: its house list flag turns true.
        assertTrue(liveState.getComponentState("frame").getValue().getHouseList().getState());

        // A pick shows the house type picked, its components, and syncs it as the tab's house type.
        View second = items.getLayoutManager().findViewByPosition(1);
        // findViewByPosition gives null if position 1 was not laid out, so this assert makes that
        // failure plain before the click.
        assertNotNull(second);
        assertEquals("2室1厅1卫 65㎡", ((TextView) second.findViewById(R.id.tv_house_type_item_intro)).getText().toString());
        second.performClick();
        waitUntil("the house type picked", () -> "2室1厅1卫 65㎡".contentEquals(intro.getText()));
        // The sale state follows the pick as well, going from 在售 for the first house type to 售罄
        // for the second.
        assertEquals("售罄", ((TextView) pageView.findViewById(R.id.tv_sample_state)).getText().toString());
        waitUntil("the picked house type's components", () -> components.getAdapter().getCount() == 1);
        ComponentState state = liveState.getComponentState("frame").getValue();
        // 900102 is the picked house type's frame id, now held as the tab's synced state.
        assertEquals(900102L, state.getFrameId());
    }

    @Test
    public void vrTabShowsTheHouseVrAndSwitchesToAPickedHouseType() throws Exception {
        FragmentActivity activity = startGuide();
        // The top tabs arrive from the server after the start, so the test waits for them before
        // it clicks VR看房.
        waitUntil("the house's top tabs", () -> topTab(activity, "VR看房") != null);
        topTab(activity, "VR看房").performClick();
        // placed searches nested fragment managers, because the VR page sits under the tab
        // controller and not directly in the activity.
        GuideVRFragment page = placed(activity, GuideVRFragment.class);
        View pageView = page.requireView();

        // The VR page starts on the house's own VR.
        waitUntil("the house's VR", () -> vrUrl(page) != null);
        // frameId=0 in the address marks the house's own VR, before any house type has been
        // picked.
        assertTrue(vrUrl(page), vrUrl(page).contains("frameId=0&live_noslidepanel=1&live_noShareAndExit=1#house"));

        // The sample opens the list of house types; a house type with a VR is shown in its VR.
        View sample = pageView.findViewById(R.id.house_type_sample_view);
        waitUntil("the house type sample", () -> sample.getVisibility() == View.VISIBLE);
        sample.performClick();
        View list = pageView.findViewById(R.id.view_all_type_list);
        waitUntil("the list of house types", () -> list.getVisibility() == View.VISIBLE);
        RecyclerView items = list.findViewById(R.id.rv_bottom_list_content);
        // Idling lets the list lay out its items; without it, position 2 may have no view and the
        // click below would throw.
        shadowOf(Looper.getMainLooper()).idle();
        items.getLayoutManager().findViewByPosition(2).performClick();
        // Position 2 is the third house type, and its frame id 900103 must appear in the new VR
        // address.
        waitUntil("the picked house type's VR", () -> vrUrl(page) != null && vrUrl(page).contains("frameId=900103"));
        TextView intro = pageView.findViewById(R.id.tv_sample_introduction);
        waitUntil("the picked house type's sample", () -> "4室2厅2卫 128㎡".contentEquals(intro.getText()));
        LiveStateStore liveState = BaseStore.obtain(LiveStateStore.class);
        // The VR tab keeps its synced frame under the key "vr", apart from the house type tab's
        // "frame".
        assertEquals(900103L, liveState.getComponentState("vr").getValue().getFrameId());
    }

    @Test
    public void vrTabOfAHouseWhoseOwnVrHasNoAddressShowsNoVr() throws Exception {
        // the house's own VR component (frame 0) at the guide's server, its address empty for this test
        JsonObject houseVr = null;
        // The loop keeps the last component of house 9001 with type 4 and frame 0 and edits that
        // JSON in place, so the guide's server serves the changed address until finally puts it
        // back.
        for (JsonElement e : backend.store().find("guideHouses", "pId", "9001").getAsJsonArray("components")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("componentType").getAsInt() == 4 && c.get("frameId").getAsLong() == 0) {
                houseVr = c.getAsJsonObject("component");
            }
        }
        // The old address is kept so that finally can restore it and leave the store as it was.
        String address = houseVr.get("vrUrl").getAsString();
        houseVr.addProperty("vrUrl", "");
        // a crash on the main thread (on a device it ends the app) is kept here
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // An exception that escapes on the main thread reaches this handler and is collected
        // instead of ending the run, so the test can assert that there were none.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            FragmentActivity activity = startGuide();
            waitUntil("the house's top tabs", () -> topTab(activity, "VR看房") != null);
            topTab(activity, "VR看房").performClick();
            GuideVRFragment page = placed(activity, GuideVRFragment.class);

            // The house's VR comes without an address: the page stays, without a VR.
            VrComponentGlobalStore vrs = BaseStore.obtain(VrComponentGlobalStore.class);
            // The VR store gains key 0 once the house's VR component has been handled, so the
            // checks below run only after the empty address has been met.
            waitUntil("the house's VR", () -> vrs.getVrComponentMap().containsKey(0L));
            assertTrue(crashes.toString(), crashes.isEmpty());
            assertTrue(page.isAdded());
            // A null here means either no web fragment or no address argument, so no VR is shown.
            assertNull(vrUrl(page));
        } finally {
            // Because this runs in finally, the thread's handler and the stored address are
            // restored even when a wait or an assert failed.
            main.setUncaughtExceptionHandler(before);
            houseVr.addProperty("vrUrl", address);
        }
    }

    /** The VR address that the VR page hands its web page (null before it shows one). */
    private static String vrUrl(GuideVRFragment page) {
        Fragment web = page.getChildFragmentManager().findFragmentById(R.id.vr_fragment_container);
        // The child web fragment receives its address as the "key_url" argument; a missing
        // fragment or missing arguments give null.
        return web == null || web.getArguments() == null ? null : web.getArguments().getString("key_url");
    }

    /** The visible page of a class under the guide's page container (the tab controller's or a tab page's). */
    private static <T extends Fragment> T placed(FragmentActivity activity, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        waitUntil("the page " + type.getSimpleName(), () -> {
            // found is cleared on each poll, so a retried pass does not keep fragments from an
            // earlier pass.
            found.clear();
            collect(activity.getSupportFragmentManager(), type, found);
            return !found.isEmpty();
        });
        // The first match in depth-first order is returned.
        return found.get(0);
    }

    private static <T extends Fragment> void collect(androidx.fragment.app.FragmentManager manager, Class<T> type, java.util.List<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            // Only fragments that have a view and are not hidden count, so a page that was created
            // but is hidden behind another tab is skipped.
            if (type.isInstance(fragment) && fragment.getView() != null && !fragment.isHidden()) {
                found.add(type.cast(fragment));
            }
            // The search descends only into added fragments.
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
                // The match must sit directly in vr_guide_fragment_container; if several fragments
                // match, the last one in the list wins.
                if (fragment instanceof HouseTypeTabFragment && fragment.getView() != null
                        && fragment.getId() == R.id.vr_guide_fragment_container && !fragment.isHidden()) {
                    page[0] = (HouseTypeTabFragment) fragment;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The guide in the approve training room on house 9001, its pages placed and the house type tab's state kept. */
    private FragmentActivity startGuide() throws Exception {
        FragmentActivity room = openGuide("h-9001");
        // The test also waits for the "frame" state, so that entry exists before the tests read
        // it.
        waitUntil("the guide's pages", () -> room.findViewById(R.id.vr_guide_fragment_container) != null
                && BaseStore.obtain(LiveStateStore.class).getComponentState("frame") != null);
        return room;
    }
}
