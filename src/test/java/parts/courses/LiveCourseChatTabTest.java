/*
 * Builds LiveCourseDetailV2 with a courseId extra through Robolectric's ActivityController. Each
 * test waits until the activity's private courseInfo is filled or a view appears, which shows that
 * the detail request has returned. The tab count then tells whether the chat tab was added. The
 * like and booking tests click views on the page and wait for the numbers the backend sends back.
 */
package parts.courses;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.share.ClickUtil;

import static org.junit.Assert.assertEquals;

/**
 * The live course detail: a course whose chat is enabled gets the discussion tab beside its details; one
 * without chat keeps the details alone. A live to come is booked from its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseChatTabTest {

    /**
     * Takes the tab bar first and returns it only once courseInfo is set, so callers count tabs
     * after the detail has arrived.
     */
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
        // The discussion tab is the second child, after the details tab.
        assertEquals("讨论", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Opens a separate activity for 502; the first activity staying alive has no effect on
        // this one's tabs.
        ViewPagerTabLayout noChat = open(502);
        assertEquals(1, noChat.getChildCount());
    }

    /** A like tapped in the live's discussion is counted by the server, and the count shown is the server's. */
    @Test
    public void aLikeInTheDiscussionIsCounted() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailV2.class);
        intent.putExtra("courseId", 501);
        LiveCourseDetailV2 detail = Robolectric.buildActivity(LiveCourseDetailV2.class, intent).setup().get();
        CoursesTestSupport.await("the like button", () -> detail.findViewById(R.id.like_zmbv) != null
                && detail.findViewById(R.id.like_zmbv).getVisibility() == View.VISIBLE);
        TextView count = detail.findViewById(R.id.like_peoples_tv);
        // The expected count is the number of stored likes for 501 before the click, plus one; for
        // example, 3 stored likes should show 4.
        int before = CoursesTestSupport.backend().store().where("courseLiveLikes", "courseId", 501L).size();
        // Clearing ClickUtil's static throttle time before the click keeps the click from being
        // dropped as a repeat. Clearing it again afterwards leaves no stale time behind for the
        // next click or test.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        detail.findViewById(R.id.like_zmbv).performClick();
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        CoursesTestSupport.await("the like counted", () -> String.valueOf(before + 1).equals(count.getText().toString()));
    }

    /** A learner who has not booked the live to come books it from the cover; the cover then counts the bookings. */
    @Test
    public void aLiveToComeIsBookedFromItsCover() {
        JsonObject live = CoursesTestSupport.backend().store().byId("courseLives", 501);
        CoursesTestSupport.signInNewUser(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailV2.class);
        intent.putExtra("courseId", 501);
        LiveCourseDetailV2 detail = Robolectric.buildActivity(LiveCourseDetailV2.class, intent).setup().get();
        TextView book = detail.findViewById(R.id.clcd_bottom_hint);
        CoursesTestSupport.await("the booking button", () -> book.getVisibility() == View.VISIBLE);
        assertEquals("预约直播", book.getText().toString());
        // bookedNo is read before the click, so the expected label is that number plus one; for
        // example, 12 gives 13人预约.
        long booked = live.get("bookedNo").getAsLong();

        book.performClick();
        TextView count = detail.findViewById(R.id.clcd_bottom_right);
        CoursesTestSupport.await("the bookings", () -> count.getVisibility() == View.VISIBLE);
        assertEquals((booked + 1) + "人预约", count.getText().toString());
        // After booking, the booking button is gone and the left label switches to a countdown.
        assertEquals(View.GONE, book.getVisibility());
        CoursesTestSupport.await("the countdown", () -> ((TextView) detail.findViewById(R.id.clcd_bottom_left))
                .getText().toString().startsWith("距开播 "));
    }
}
