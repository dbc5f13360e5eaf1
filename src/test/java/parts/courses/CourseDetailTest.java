/*
 * Drives CourseDetailV2, opened by its route through CoursesTestSupport.open. Each test seeds the
 * store (a new course and a learner with a balance) and then polls views on the main looper: the
 * title, the buy bar and catalogue rows, and the intro tab's follow button. The purchase test runs
 * the whole order flow through buyFromPriceBar. It then advances the looper clock so the detail
 * reloads in its bought state.
 */
package parts.courses;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.google.gson.JsonObject;
import com.tencent.liteav.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/**
 * A video course's detail ("zdapp://zhidao/course/detail", as a link gives it, with courseId): the page shows
 * the course's name once the backend has answered; a paid course not bought yet shows its price in the buy
 * bar, which leads to the order that buys it, and once paid its lessons play.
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
        // The expected name is read from course 101's record, so the check follows whatever title
        // the store holds.
        String name = course.get("title").getAsString();
        CoursesTestSupport.await("the course's name", () -> name.contentEquals(title.getText()));
        assertEquals(name, title.getText().toString());
    }

    @Test
    public void aPaidCourseIsBoughtOnItsDetailAndItsLessonsPlay() {
        Backend backend = CoursesTestSupport.backend();
        // A balance of 100 and a price of 30 leave 100 − 30 = 70 after the purchase, as asserted
        // below.
        long userId = CoursesTestSupport.signInNewUser(100).get("id").getAsLong();
        JsonObject course = CoursesTestSupport.newVideoCourse("成交谈判两讲", 3, 4);
        // newVideoCourse sets both prices to 0, so they are raised to 30 here to make the course a
        // paid one.
        course.addProperty("price", 30);
        course.addProperty("salePrice", 30);
        long courseId = course.get("id").getAsLong();
        // Wi-Fi lets the player start a lesson without first asking whether to go on over a mobile
        // network.
        CoursesTestSupport.onWifi();

        CourseDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        View bar = activity.findViewById(R.id.cdv2_buy_bar);
        CoursesTestSupport.await("the price", () -> bar.getVisibility() == View.VISIBLE
                && CoursesTestSupport.shows(bar, "30职贝"));
        SuperPlayerView player = activity.findViewById(R.id.cdv2_player);
        // Before buying, a tap on a lesson row is refused with a toast instead of playing.
        CoursesTestSupport.row(CoursesTestSupport.catalogue(activity, "成交谈判两讲 第2讲"), "第2讲").performClick();
        assertEquals("请先购买该课程", ShadowToast.getTextOfLatestToast());

        // The price text view is passed in; buyFromPriceBar climbs from it to the parent that
        // takes the tap.
        CoursesTestSupport.buyFromPriceBar(bar.findViewById(R.id.price_bar_price), "成交谈判两讲");
        CoursesTestSupport.await("the purchase", () -> !backend.store().filter("coursePurchases",
                p -> p.get("userId").getAsLong() == userId && p.get("courseId").getAsLong() == courseId).isEmpty());
        assertEquals(70.0, backend.store().byId("users", userId).get("balance").getAsDouble(), 0.001);

        // The order page tells the course pages two seconds after the payment; the detail is loaded again.
        CoursesTestSupport.advance(Duration.ofSeconds(2));
        // The hidden buy bar is the sign that the reloaded detail knows the course is bought.
        CoursesTestSupport.await("the buy bar gone", () -> bar.getVisibility() == View.GONE);
        // The catalogue is looked up again after the reload, and the row is found anew before the
        // tap.
        ListView catalogue = CoursesTestSupport.catalogue(activity, "成交谈判两讲 第2讲");
        CoursesTestSupport.row(catalogue, "第2讲").performClick();
        // isPlaying is polled because playback starts on the player's own schedule after the tap.
        CoursesTestSupport.await("the lesson playing", player::isPlaying);
    }

    /** The follow button under the course's lecturer follows them; the detail opened again no longer offers it. */
    @Test
    public void aFollowedLecturerIsNotOfferedAgain() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signInNewUser(0);
        long courseId = CoursesTestSupport.newVideoCourse("关注讲师这一课", 3).get("id").getAsLong();
        View follow = followButton(CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId));
        follow.performClick();
        CoursesTestSupport.await("the follow", () -> follow.getVisibility() == View.GONE);

        // A second open builds a new activity from the route. Its button can be GONE only if the
        // follow was stored, not because of the first screen's view state.
        View again = followButton(CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId));
        assertEquals(View.GONE, again.getVisibility());
    }

    /** The intro tab's follow button, once the tab shows the course's lecturer. */
    private static View followButton(CourseDetailV2 activity) {
        View[] intro = new View[1];
        // The lecturer's name must show before the button is returned, so the intro tab has loaded
        // the course's lecturer; if several intro fragments exist, the last one found is used.
        CoursesTestSupport.await("the lecturer", () -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.channel.ui.CourseIntroFragment && f.getView() != null) {
                    intro[0] = f.getView();
                }
            }
            return intro[0] != null && "王老师".contentEquals(((TextView) intro[0].findViewById(R.id.lecName)).getText());
        });
        return intro[0].findViewById(R.id.follow);
    }
}
