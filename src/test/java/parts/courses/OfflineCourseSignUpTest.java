/*
 * Drives the offline course detail under Robolectric against the test backend. Each test signs in
 * a fresh learner, opens the detail by its route, and waits on the bottom bar or the brief,
 * because the course loads asynchronously. It then asserts on the intent the tap started, the
 * places text, or the reminder record in the store. Two tests insert their own course through
 * offlineCourse, which clones course 401 and changes only the places fields, so the counts they
 * check come from the numbers passed in.
 */
package parts.courses;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.activity.OfflineCourseDetailActivity;
import com.cydetec.zhidao.module.order.activity.SignUpCourseInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui.DebouncedClickListener;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offline course's detail ("zdapp://zhidao/offlineCourse/detail", as the course cards link it): a free
 * course whose sign-up is open shows "立即报名", and a tap hands the course on to the sign-up form's route;
 * the brief counts the places taken of all, under it the tabs of the detail and the lecturers; on a full
 * course, "名额已满" sets the reminder for a place that frees up.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseSignUpTest {

    @Test
    public void anOpenFreeCourseLeadsToTheSignUpForm() {
        // Called first so that the sign-in and the detail's requests below go to the test backend.
        CoursesTestSupport.backend();
        // A learner of the test's own: one who has signed up already gets "已报名" instead (the wallet's tests
        // sign learner 1001 up to this course).
        CoursesTestSupport.signInNewUser(0);
        OfflineCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/offlineCourse/detail?courseId=401");
        ViewGroup bar = activity.findViewById(R.id.ocd_bottom_bar);
        String join = activity.getString(R.string.offline_course_sign_up_join);
        // Waiting for the join button's text means the course has arrived and was judged open and
        // free, so the title check that follows has data to read.
        CoursesTestSupport.await("the sign-up button", () -> CoursesTestSupport.findText(bar, join) != null);
        assertTrue(CoursesTestSupport.texts(activity.getWindow().getDecorView()).contains("线下集训：签约实战营"));

        // Zeroing the static lastClickTime keeps an earlier click, from this test or a previous
        // one, from counting against the debounce and swallowing this tap.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        CoursesTestSupport.findText(bar, join).performClick();
        // Zeroed again after the tap, so the next click anywhere starts from the same state.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        // Runs the work the click posted, so its startActivity is recorded before the intent is
        // read.
        CoursesTestSupport.idleMainLooper();

        // getNextStartedActivity removes the intent from the queue; null would mean the tap
        // started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignUpCourseInfoActivity.class.getName(), next.getComponent().getClassName());
        // The course goes to the sign-up form as one string extra that includes its title, so a
        // substring check is enough.
        assertTrue(next.getStringExtra("course_detail_offline").contains("线下集训：签约实战营"));
    }

    @Test
    public void theBriefCountsThePlacesAndTheTabsShow() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signInNewUser(0);
        // 3 places with 1 taken: the brief builds "已报名1人，共3个名额" from number and sucCheckNumber.
        long courseId = offlineCourse("线下集训：三人小班", 3, 1);
        OfflineCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/offlineCourse/detail?courseId=" + courseId);
        TextView limit = activity.findViewById(R.id.ocd_brief_sign_up_limit);
        // limit was looked up before the brief loaded, so the wait is on its text being filled.
        CoursesTestSupport.await("the places", () -> limit != null && limit.getText().length() > 0);
        assertEquals("已报名1人，共3个名额", limit.getText().toString());

        ViewPagerTabLayout tabs = activity.findViewById(R.id.ocd_tab);
        assertTrue(CoursesTestSupport.texts(tabs).contains(activity.getString(R.string.offline_course_tab_detail)));
        assertTrue(CoursesTestSupport.texts(tabs).contains(activity.getString(R.string.offline_course_tab_lecture)));
    }

    @Test
    public void aFullCourseRemindsWhenAPlaceFreesUp() {
        Backend backend = CoursesTestSupport.backend();
        // signInNewUser returns the learner's JSON; its id keys the reminder lookup below.
        long userId = CoursesTestSupport.signInNewUser(0).get("id").getAsLong();
        // 2 places, both taken: the course is full, so the bar offers the stockout button and not
        // the join one.
        long courseId = offlineCourse("线下集训：满员班", 2, 2);
        OfflineCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/offlineCourse/detail?courseId=" + courseId);
        ViewGroup bar = activity.findViewById(R.id.ocd_bottom_bar);
        String full = activity.getString(R.string.offline_course_stockout);
        CoursesTestSupport.await("the full course's button", () -> CoursesTestSupport.findText(bar, full) != null);
        // beside it, the sign-up button says there is no place left
        assertNotNull(CoursesTestSupport.findText(bar, "暂无名额"));

        CoursesTestSupport.findText(bar, full).performClick();
        // Polls the store for a courseOfflineReminds record with this learner, this course and
        // type 2; the request is asynchronous, so a plain assert could run too early.
        CoursesTestSupport.await("the reminder stored", () -> !backend.store().filter("courseOfflineReminds",
                r -> r.get("userId").getAsLong() == userId && r.get("courseId").getAsLong() == courseId
                        && r.get("type").getAsInt() == 2).isEmpty());
        // The success toast follows the request's reply, so it is awaited on its own.
        CoursesTestSupport.await("the reminder's toast",
                () -> ShadowToast.showedToast(activity.getString(R.string.offline_course_stockout_remind_success)));
    }

    /** An offline course of the test's own (a copy of 401, free and open) with the given places, some taken. */
    private static long offlineCourse(String title, int places, int taken) {
        Backend backend = CoursesTestSupport.backend();
        // deepCopy keeps stored course 401 unchanged while its free, open settings are reused.
        JsonObject course = backend.store().byId("courseOfflines", 401).deepCopy();
        // nextId yields an id that is not yet used in courseOfflines, so the insert does not clash
        // with 401 or with other seeded courses.
        long id = backend.store().nextId("courseOfflines");
        course.addProperty("id", id);
        course.addProperty("title", title);
        course.addProperty("number", places);
        // needCheckNumber 0 and sucCheckNumber set to taken keep the taken count to the value
        // passed in; for example places 3 and taken 1 give the brief's 1 of 3.
        course.addProperty("needCheckNumber", 0);
        course.addProperty("sucCheckNumber", taken);
        backend.store().insert("courseOfflines", course);
        return id;
    }
}
