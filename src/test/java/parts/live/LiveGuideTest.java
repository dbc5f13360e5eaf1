package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
 * the room's main control.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideTest extends LiveTestSupport {

    @Test
    public void guideShowsTheHouseTabsAndRefusesTheBrushUnderAnotherUsersControl() throws Exception {
        ApproveInnerTrainingActivity room = openGuide("h-9001");
        waitUntil("the house's top tabs", () -> tabNames(room).size() == 3);
        assertEquals("[户型, VR看房, 周边]", tabNames(room).toString());

        // The room's main control is the agent's: the guide's server refuses this user the brush.
        ImageView brush = room.findViewById(R.id.iv_brush_btn);
        assertEquals(View.VISIBLE, brush.getVisibility());
        brush.performClick();
        waitUntil("the brush's refusal", () -> "主讲人正在操作，暂不能使用画笔".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(brush.isSelected());
    }

    private static List<String> tabNames(ApproveInnerTrainingActivity room) {
        List<String> names = new ArrayList<>();
        for (View tab : topTabs(room)) {
            names.add(((TextView) tab.findViewById(R.id.guide_top_tab_name)).getText().toString());
        }
        return names;
    }
}
