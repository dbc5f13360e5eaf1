package parts.courses;

import android.content.Intent;
import android.view.ViewGroup;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.order.activity.SignUpCourseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ui.DebouncedClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offline course's detail ("zdapp://zhidao/offlineCourse/detail", as the course cards link it): a free
 * course whose sign-up is open shows "立即报名", and a tap hands the course on to the sign-up form's route.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseSignUpTest {

    @Test
    public void anOpenFreeCourseLeadsToTheSignUpForm() {
        CoursesTestSupport.backend();
        // A learner of the test's own: one who has signed up already gets "已报名" instead (the wallet's tests
        // sign learner 1001 up to this course).
        CoursesTestSupport.signInNewUser(0);
        OfflineCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/offlineCourse/detail?courseId=401");
        ViewGroup bar = activity.findViewById(R.id.ocd_bottom_bar);
        String join = activity.getString(R.string.offline_course_sign_up_join);
        CoursesTestSupport.await("the sign-up button", () -> CoursesTestSupport.findText(bar, join) != null);
        assertTrue(CoursesTestSupport.texts(activity.getWindow().getDecorView()).contains("线下集训：签约实战营"));

        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        CoursesTestSupport.findText(bar, join).performClick();
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        CoursesTestSupport.idleMainLooper();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignUpCourseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("course_detail_offline").contains("线下集训：签约实战营"));
    }
}
