/*
 * Opens the lecturer route twice: once for seeded lecturer 1, waiting for the name, the title, the
 * tab labels and a course; and once for an id with no record, waiting for the load-failure text.
 * To check the cover, the header is drawn into a canvas backed by a real bitmap, and Robolectric's
 * record of drawn rectangles is searched for a LinearGradient shader.
 */
package parts.courses;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.activity.LecturerDetailV2;
import com.cydetec.zhidao.module.course.view.GradientRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lecturer's page ("zdapp://zhidao/lecturer/detail", as the offline course's lecturer cards open it): the
 * lecturer's name and title over the cover's gradient, the tabs of the introduction and the courses, and the
 * course tab lists the lecturer's courses; a lecturer that is not there gives the page's load failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LecturerDetailTest {

    /**
     * Runs before each test, ahead of any page that loads images through Glide.
     */
    @Before
    public void freshGlide() {
        // Glide is one per class loader: drop the one that holds an earlier test's Application
        Glide.tearDown();
    }

    @Test
    public void theLecturerAndTheirCoursesAreShown() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        LecturerDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/lecturer/detail?lecturerId=1");
        TextView name = activity.findViewById(R.id.lecturer_name);
        CoursesTestSupport.await("the lecturer", () -> "王老师".contentEquals(name.getText()));
        assertEquals("资深培训师", ((TextView) activity.findViewById(R.id.lecturer_position)).getText().toString());

        // The white name stands on the cover's gradient, drawn as the page draws the cover.
        GradientRelativeLayout cover = activity.findViewById(R.id.ld_cover_bg);
        ViewGroup header = (ViewGroup) cover.getParent();
        CoursesTestSupport.texts(header);
        // createBitmap rejects a zero width or height, so the header must already be laid out at
        // this point.
        Canvas canvas = new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888));
        header.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        boolean gradient = false;
        // ShadowCanvas keeps every drawRect together with its paint. A single rectangle with a
        // LinearGradient shader is enough; the others are ignored.
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            gradient |= drawn.getDrawnRect(i).paint.getShader() instanceof LinearGradient;
        }
        assertTrue("the cover draws its gradient", gradient);

        ViewPagerTabLayout tabs = activity.findViewById(R.id.ld_tab);
        // Labels are compared with the string resources, so a reworded label still matches.
        assertTrue(CoursesTestSupport.texts(tabs).contains(activity.getString(R.string.lecturer_detail_lecturer_intro)));
        assertTrue(CoursesTestSupport.texts(tabs).contains(activity.getString(R.string.lecturer_detail_lecturer_course)));
        // The whole window is searched, because the course list sits inside the tab pager rather
        // than in the header.
        CoursesTestSupport.await("the lecturer's courses",
                () -> CoursesTestSupport.shows(activity.getWindow().getDecorView(), "新人必修：房产交易全流程"));
    }

    @Test
    public void aLecturerThatIsNotThereGivesTheLoadFailure() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // Offsets the store's nextId by 100 to reach an id that no lecturer record uses.
        long missing = backend.store().nextId("courseLecturers") + 100;
        LecturerDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/lecturer/detail?lecturerId=" + missing);
        String failure = activity.getString(R.string.course_detail_load_fail);
        // The failure text is taken from the same resource the page uses, so it matches in any
        // locale.
        CoursesTestSupport.await("the load failure",
                () -> CoursesTestSupport.shows(activity.getWindow().getDecorView(), failure));
    }
}
