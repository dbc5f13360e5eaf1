/*
 * Opens the series list by its route, waits for the rows to load, and checks the header row, the
 * series row and its places. A tapped series starts OfflineCourseDetailActivity with the series
 * id. The activity is built from the captured intent, and its city dialog's confirm loads the
 * series' course.
 */
package parts.courses;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.course.activity.SeriesCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ui.DebouncedClickListener;
import parts.OwnScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The series of offline courses ("zdapp://zhidao/discovery/activityList"): the banner, the "近期活动" header
 * and the series under it; a tapped series opens the offline course detail of that series, whose city choice
 * leads to its course.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesCourseTest {

    @Test
    public void theSeriesShowAndOpenTheirCourse() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        SeriesCourseActivity activity = CoursesTestSupport.open("zdapp://zhidao/discovery/activityList");
        ListView list = activity.findViewById(R.id.sc_list);
        // The rows as the page's own layout passes show them.
        CoursesTestSupport.await("the series", () -> CoursesTestSupport.row(list, "签约实战系列") != null);
        // Three children as laid out: the banner, the header and the single series row.
        assertEquals(3, list.getChildCount());
        assertNotNull(CoursesTestSupport.row(list, "近期活动"));
        assertTrue(CoursesTestSupport.texts(list).contains("地点: 北京市 上海市"));

        CoursesTestSupport.row(list, "签约实战系列").performClick();
        // Robolectric records the tap's startActivity, which carries seriesCourseId 1.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfflineCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("seriesCourseId", 0));

        OfflineCourseDetailActivity detail = Robolectric.buildActivity(OfflineCourseDetailActivity.class, next).setup().get();
        // the loading dialog stands over the page until the series comes
        CoursesTestSupport.await("the series' cities", () -> OwnScreens.dialogOver(detail) != null
                && CoursesTestSupport.shows(OwnScreens.dialogOver(detail).getWindow().getDecorView(), "北京 北京-"));
        // dialogOver can first return the loading dialog, which is why the wait above also
        // required the city text; by now it is the city dialog.
        Dialog cities = OwnScreens.dialogOver(detail);
        // Zeroed so that the shared static debounce time from earlier clicks cannot drop the
        // confirm.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        cities.getWindow().getDecorView().findViewById(R.id.scs_confirm).performClick();
        View decor = detail.getWindow().getDecorView();
        // The course title appears only once the chosen city's course has loaded.
        CoursesTestSupport.await("the course", () -> CoursesTestSupport.texts(decor).contains("线下集训：签约实战营"));
    }
}
