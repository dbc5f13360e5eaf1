package parts.courses;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.AudioCourseDetailActivity;
import com.cydetec.zhidao.module.course.activity.AudioStudyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An audio course's detail ("zdapp://zhidao/audioCourse/detail", as the search history and the course cards
 * link it): for a learner who has not bought it, the course's title and its catalogue (its lessons); a
 * learner who bought it goes straight on to the study page.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCourseDetailTest {

    @Test
    public void theCourseAndItsCatalogueAreShown() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signInNewUser(0);
        AudioCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/detail?courseId=302");
        CoursesTestSupport.await("the course's title", () -> {
            TextView title = activity.findViewById(R.id.ad_title);
            return title != null && "谈判心理学".contentEquals(title.getText());
        });
        CoursesTestSupport.await("the catalogue", () -> {
            List<String> texts = CoursesTestSupport.texts(activity.getWindow().getDecorView());
            return texts.contains("课程目录") && texts.contains("谈判的开始");
        });
    }

    @Test
    public void aBoughtCourseGoesOnToTheStudyPage() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        AudioCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/detail?courseId=301");
        CoursesTestSupport.await("the page to close", activity::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioStudyListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(String.valueOf(next.getExtras().get("courseId")).equals("301"));
    }
}
