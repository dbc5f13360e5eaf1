/*
 * Checks the guide's top tabs on house 9001 in the approve training room: their names, the brush
 * refusal while another user holds the main control, and that the tabs sit clear of the room's bar
 * and respond to screen taps. Both tests start with openGuide and wait for three tab names, which
 * tabNames reads from each top tab's name view. onScreen turns a view into its screen rectangle
 * for the overlap check.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.live.R;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The live guide (IxmeRixControl) as the approve training room starts it (IxmeRixManager2, online with the
 * room's live controller): the guide loads the room's state (the house that the room shows, 9001) and that
 * house's top tabs from the guide's server and shows them; the brush is refused while another user holds
 * the room's main control. The house's tabs lie below the room's bar and take a finger's taps.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideTest extends LiveTestSupport {

    @Test
    public void guideShowsTheHouseTabsAndRefusesTheBrushUnderAnotherUsersControl() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9001");
        // The wait ends only when all three tabs have loaded, not just the first.
        waitUntil("the house's top tabs", () -> tabNames(room).size() == 3);
        assertEquals("[户型, VR看房, 周边]", tabNames(room).toString());

        // The room's main control is the agent's: the guide's server refuses this user the brush.
        ImageView brush = room.findViewById(R.id.iv_brush_btn);
        assertEquals(View.VISIBLE, brush.getVisibility());
        brush.performClick();
        // The refusal shows as a toast after the server answers, so the wait polls Robolectric's
        // record of shown toasts.
        waitUntil("the brush's refusal", () -> ShadowToast.showedToast("主讲人正在操作，暂不能使用画笔"));
        // Idling lets any selection change posted after the refusal run before the test checks
        // that the brush is not selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(brush.isSelected());
    }

    @Test
    public void theHouseTabsTakeTapsUnderTheRoomsBar() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9001");
        waitUntil("the house's top tabs", () -> tabNames(room).size() == 3);
        View houseType = topTab(room, "户型");
        View around = topTab(room, "周边");
        // The guide opens on its first tab, which must be selected before any tap changes it.
        waitUntil("the guide opened on 户型", houseType::isSelected);

        // The room's bar (avatar, clock, 客户委托, 结束带看) lies above the guide, not over its tabs.
        Rect bar = onScreen((View) room.findViewById(com.ke.training.R.id.tv_user_delegate).getParent());
        // The bar is the delegate text's parent view, taken from the training module's resources,
        // and every top tab's screen rectangle must miss it.
        for (View tab : topTabs(room)) {
            assertFalse(texts(tab).toString(), Rect.intersects(bar, onScreen(tab)));
        }
        // Taps on the screen, through the room's window.
        tap(room, around);
        // The tap goes through the room's window, so a view lying over the tab would take the tap
        // and this check would fail.
        assertTrue(around.isSelected());
        assertFalse(houseType.isSelected());
        tap(room, houseType);
        assertTrue(houseType.isSelected());
        assertFalse(around.isSelected());
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The rectangle runs from the view's top-left screen position across its width and height;
        // for example, a 100 by 40 view at (10, 200) gives (10, 200, 110, 240).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static List<String> tabNames(ApproveInnerTrainingActivity room) {
        List<String> names = new ArrayList<>();
        for (View tab : topTabs(room)) {
            names.add(((TextView) tab.findViewById(R.id.guide_top_tab_name)).getText().toString());
        }
        return names;
    }
}
