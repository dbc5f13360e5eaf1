/*
 * Opens CourseListActivity with type 64 and waits on texts anywhere in the window. The countdown
 * test gives a fresh learner purchases of a copy of live 501 and of 501 itself, with the copy set
 * to start 26 h 30 min from now. It then switches to the live tab and reads each row's status
 * text.
 */
package parts.courses;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;

import static org.junit.Assert.assertTrue;

/**
 * The learner's course lists (CourseListActivity, opened from the user center with its "type" extra: 64 =
 * purchased): the purchased audio tab lists the audio course that learner 1001 bought; the live tab counts
 * down to each live that has not started, in days, hours and minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseListTest {

    @Test
    public void thePurchasedCoursesAreListed() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        CourseListActivity activity = openPurchased();
        CoursesTestSupport.await("the purchased audio course", () -> CoursesTestSupport
                .texts(activity.getWindow().getDecorView()).contains("每天十分钟：经纪人晨读"));
    }

    @Test
    public void theLiveTabCountsDownToLivesNotStarted() {
        Store store = CoursesTestSupport.backend().store();
        long userId = CoursesTestSupport.signInNewUser(0).get("id").getAsLong();
        // deepCopy keeps the inserted live from sharing JSON objects with record 501, so changing
        // its id and title leaves 501 as it was.
        JsonObject live = store.byId("courseLives", 501).deepCopy();
        long id = store.nextId("courseLives");
        live.addProperty("id", id);
        live.addProperty("title", "明日直播：带看复盘");
        // 26 × 60 + 30 = 1590 minutes, that is 95,400,000 ms ahead, which displays as 01天02小时. The
        // minutes are not asserted, because time passes before the page renders.
        live.addProperty("liveBegin", System.currentTimeMillis() + ((26 * 60 + 30) * 60_000L));
        store.insert("courseLives", live);
        // One purchase per course. 501 keeps its stored liveBegin, so its countdown is matched
        // only by pattern.
        for (long courseId : new long[]{id, 501}) {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("userId", userId);
            purchase.addProperty("courseId", courseId);
            purchase.addProperty("kind", "live");
            store.insert("coursePurchases", purchase);
        }

        CourseListActivity activity = openPurchased();
        View decor = activity.getWindow().getDecorView();
        CoursesTestSupport.await("the tabs", () -> CoursesTestSupport.findText(decor, "直播课") != null);
        CoursesTestSupport.findText(decor, "直播课").performClick();
        // 501's title is read from the store so that its row is found whatever the seed calls it.
        String recorded = store.byId("courseLives", 501).get("title").getAsString();
        CoursesTestSupport.await("the purchased lives", () -> CoursesTestSupport.shows(decor, "明日直播：带看复盘")
                && CoursesTestSupport.shows(decor, recorded));

        String own = status(decor, "明日直播：带看复盘");
        assertTrue(own, own.startsWith("直播倒计时 01天02小时"));
        String upcoming = status(decor, recorded);
        // Days may have any number of digits; hours and minutes must have exactly two.
        assertTrue(upcoming, upcoming.matches("直播倒计时 \\d+天\\d\\d小时\\d\\d分"));
    }

    private static CourseListActivity openPurchased() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class);
        intent.putExtra("type", 64);
        return Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
    }

    /** The countdown or state shown in the row of the live with the given title. */
    private static String status(View root, String title) {
        // A title that is not shown makes row null, and findViewById then throws.
        View row = CoursesTestSupport.findText(root, title);
        // Climbs from the title's text view through its parents until one contains the status
        // view, which is taken to be the row.
        while (row.findViewById(R.id.lcli_live_status) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.lcli_live_status)).getText().toString();
    }
}
