package parts.courses;

import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/**
 * A video course's detail ("zdapp://zhidao/course/detail", as a link gives it, with courseId): the page shows
 * the course's name once the backend has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void theDetailShowsTheCourse() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        JsonObject course = backend.store().byId("courses", 101);
        CourseDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=101");
        TextView title = activity.findViewById(R.id.cdv2_title);
        String name = course.get("title").getAsString();
        CoursesTestSupport.await("the course's name", () -> name.contentEquals(title.getText()));
        assertEquals(name, title.getText().toString());
    }
}
