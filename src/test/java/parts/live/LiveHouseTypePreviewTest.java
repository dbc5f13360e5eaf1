/*
 * Builds a HouseTypePreviewView in a bare Robolectric activity with five house types and checks
 * its cards, prices, show all entry and clicks. initView takes an index and the list, and the same
 * view is initialised again later with a shorter list. The click listener receives a position and
 * whether the click came from a tap, and it returns Unit because it is a Kotlin function.
 */
package parts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.components.R;
import com.ke.live.components.widget.housetypepreview.HouseTypePreviewView;
import com.ke.live.presenter.bean.HouseTypePreviewItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The live guide's house-type preview row: the cards of the house types, the one selected, a card's
 * price (or "to be quoted"), the "show all" entry once there are more than four, and the clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHouseTypePreviewTest {

    @Test
    public void showsTheHouseTypesAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HouseTypePreviewView view = new HouseTypePreviewView(activity);
        activity.setContentView(view);
        List<HouseTypePreviewItemBean> types = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // The first type gets a null price, so its card shows 报价待定; types 1 to 4 are priced
            // 301万 to 304万.
            types.add(new HouseTypePreviewItemBean(100 + i, null, i == 0 ? 0 : 2, i == 0 ? "在售" : "售罄",
                    (i + 2) + "室", i == 0 ? null : (300 + i) + "万", 0, null));
        }
        List<int[]> clicks = new ArrayList<>();
        view.initView(1, types);
        view.setOnItemClickListener((position, fromClick) -> {
            clicks.add(new int[]{position, fromClick ? 1 : 0});
            return kotlin.Unit.INSTANCE;
        });
        // Idling lets the RecyclerView lay out its cards before views are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.rv_preview_item_container);
        assertEquals(5, list.getAdapter().getItemCount());
        TextView showAll = view.findViewById(R.id.tv_show_all_type);
        // Five types is more than four, so show all is visible.
        assertEquals(View.VISIBLE, showAll.getVisibility());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("报价待定", ((TextView) first.findViewById(R.id.tv_fullPrice)).getText().toString());
        assertEquals("301万", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.tv_fullPrice)).getText().toString());

        // A tap on a card selects it and reports its position; "show all" reports -1.
        list.getLayoutManager().findViewByPosition(2).performClick();
        showAll.performClick();
        assertEquals(2, clicks.get(0)[0]);
        assertEquals(-1, clicks.get(1)[0]);
        // The show all click is reported as coming from a tap.
        assertTrue(clicks.get(1)[1] == 1);
        // The tap on the card at position 2 also moved the adapter's selection there.
        assertEquals(2, ((com.ke.live.components.widget.housetypepreview.HouseTabPreviewAdapter) list.getAdapter()).getSelectedIndex());

        // Four or fewer types: no "show all".
        view.initView(0, types.subList(0, 4));
        // Initialising the same view again with four types hides show all.
        assertEquals(View.GONE, showAll.getVisibility());
    }
}
