package parts.courses;

import android.content.Intent;

import com.cydetec.zhidao.module.course.activity.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The learner's course lists (CourseListActivity, opened from the user center with its "type" extra: 64 =
 * purchased): the purchased audio tab lists the audio course that learner 1001 bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseListTest {

    @Test
    public void thePurchasedCoursesAreListed() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class);
        intent.putExtra("type", 64);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        CoursesTestSupport.await("the purchased audio course", () -> CoursesTestSupport
                .texts(activity.getWindow().getDecorView()).contains("每天十分钟：经纪人晨读"));
    }
}
