package parts.courses;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.LecturerDetailV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A lecturer's page ("zdapp://zhidao/lecturer/detail", as the offline course's lecturer cards open it): the
 * lecturer's name and title, and the course tab lists the lecturer's courses.
 */
@RunWith(RobolectricTestRunner.class)
public class LecturerDetailTest {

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
        CoursesTestSupport.await("the lecturer's courses",
                () -> CoursesTestSupport.shows(activity.getWindow().getDecorView(), "新人必修：房产交易全流程"));
    }
}
