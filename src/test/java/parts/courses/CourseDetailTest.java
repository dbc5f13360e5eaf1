package parts.courses;

import android.content.Intent;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/**
 * A video course's detail ("zdapp://zhidao/course/detail", extra courseId): the page shows the course's
 * name once the backend has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void theDetailShowsTheCourse() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        JsonObject course = backend.store().byId("courses", 101);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailV2.class);
        intent.putExtra("courseId", 101);
        CourseDetailV2 activity = Robolectric.buildActivity(CourseDetailV2.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.cdv2_title);
        String name = course.get("title").getAsString();
        CoursesTestSupport.await("the course's name", () -> name.contentEquals(title.getText()));
        assertEquals(name, title.getText().toString());
    }
}
