package parts.courses;

import android.content.Intent;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/**
 * The live course detail: a course whose chat is enabled gets the discussion tab beside its details; one
 * without chat keeps the details alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseChatTabTest {

    private ViewPagerTabLayout open(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailV2.class);
        intent.putExtra("courseId", courseId);
        ActivityController<LiveCourseDetailV2> controller = Robolectric.buildActivity(LiveCourseDetailV2.class, intent).setup();
        ViewPagerTabLayout tabs = controller.get().findViewById(R.id.lcd_tab);
        CoursesTestSupport.await("the course's detail",
                () -> ReflectionHelpers.getField(controller.get(), "courseInfo") != null);
        return tabs;
    }

    @Test
    public void aCourseWithChatGetsTheDiscussionTab() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        ViewPagerTabLayout tabs = open(501);
        assertEquals(2, tabs.getChildCount());
        assertEquals("讨论", ((TextView) tabs.getChildAt(1)).getText().toString());

        ViewPagerTabLayout noChat = open(502);
        assertEquals(1, noChat.getChildCount());
    }
}
