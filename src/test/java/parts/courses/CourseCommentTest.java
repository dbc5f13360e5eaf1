/*
 * Exercises course rating two ways: straight through the Retrofit CourseApiService, and through
 * the course detail screen's UI. The API test signs in learner 1001 by hand, submits a rating and
 * reads the detail back. The two UI tests share rateOnTheDetail. It signs in a fresh learner,
 * creates a course, opens its route, taps the own-score view, fills the comment dialog and polls
 * the store until the comment lands. Every wait goes through CoursesTestSupport.await, which keeps
 * the main looper running meanwhile.
 */
package parts.courses;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.view.CourseCommentDialog;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.account.AccountManager;
import app.channel.ui.CourseIntroFragment;
import parts.OwnScreens;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rating a course: a signed-in learner gives a video course four stars with a suggestion; the course's
 * detail then shows the learner's own score, the mean and the star levels to choose from. On the course's
 * detail screen, a tap on the own score opens the comment dialog, and the level chosen there (three stars,
 * with a suggestion) is stored and shown as the own score.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {

    @Test
    public void aSignedInLearnerRatesACourse() throws Exception {
        Backend backend = CoursesTestSupport.backend();
        JsonObject user = backend.store().byId("users", 1001);
        // The payload has the shape LoginInfo is parsed from: the user object plus
        // tokenInfo.token, a token the backend's auth issues for this user. Applying it makes the
        // later Retrofit calls go out as this learner.
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));

        CourseApiService api = RetrofitUtil.createService(CourseApiService.class);
        // Rating must be open before the submit, and stars holds the levels offered, so a course
        // with none fails here rather than at the submit.
        CourseCommentInfo before = api.getCourseDetailInfo(101).execute().body().getCommentInfo();
        assertTrue(before.isEnableComment());
        assertFalse(before.stars.isEmpty());

        // The answer is a BigDecimal score, compared as a float within 0.01 of the four stars just
        // given.
        BigDecimal score = api.submitComment(1, 101, 4, "讲得很清楚", "").execute().body();
        assertEquals(4f, score.floatValue(), 0.01f);

        CourseDetailInfo after = api.getCourseDetailInfo(101).execute().body();
        assertEquals(4f, after.getCommentInfo().myScore, 0.01f);
        // myScore is the learner's own level, while score is the mean over all of the course's
        // comments. For example, one earlier five-star rating with this four gives (5 + 4) / 2 =
        // 4.5.
        assertEquals(4.5f, after.getCommentInfo().score, 0.01f);
        // The submit must leave exactly one comment record for this learner and course.
        assertEquals(1, backend.store().filter("courseComments",
                c -> c.get("courseId").getAsLong() == 101 && c.get("userId").getAsLong() == 1001).size());
    }

    @Test
    public void theOwnScoreOnTheDetailOpensTheCommentDialog() {
        rateOnTheDetail(false);
    }

    /** With another learner's five stars stored first, the own score shows the three stars chosen, not the mean. */
    @Test
    public void theOwnScoreShowsTheOwnLevelNotTheMean() {
        rateOnTheDetail(true);
    }

    /**
     * With ratedByAnother, a five-star record from learner 1002 is stored before the page opens.
     * The own score must then read 3.0, not the mean (5 + 3) / 2 = 4.0.
     */
    private static void rateOnTheDetail(boolean ratedByAnother) {
        Backend backend = CoursesTestSupport.backend();
        long userId = CoursesTestSupport.signInNewUser(0).get("id").getAsLong();
        long courseId = CoursesTestSupport.newVideoCourse("评一评这门课", 3).get("id").getAsLong();
        if (ratedByAnother) {
            JsonObject other = new JsonObject();
            other.addProperty("type", 1);
            other.addProperty("courseId", courseId);
            other.addProperty("userId", 1002);
            other.addProperty("level", 5);
            backend.store().insert("courseComments", other);
        }
        CourseDetailV2 activity = CoursesTestSupport.open("zdapp://zhidao/course/detail?courseId=" + courseId);
        // A one-element array lets the await lambda hand the found view back, since locals
        // captured by a lambda must be effectively final.
        final View[] selfScore = new View[1];
        CoursesTestSupport.await("the own score", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The intro fragment has a view only once it is attached. The score view counts
                // only when it is visible and has a click listener; before that, the tap below
                // would do nothing.
                if (f instanceof CourseIntroFragment && f.getView() != null) {
                    selfScore[0] = f.getView().findViewById(R.id.view_self_score);
                }
            }
            return selfScore[0] != null && selfScore[0].getVisibility() == View.VISIBLE && selfScore[0].hasOnClickListeners();
        });

        selfScore[0].performClick();
        final Dialog[] shown = new Dialog[1];
        // The dialog opens after the click is processed on the looper, so the poll keeps reading
        // whatever dialog sits over the activity until it is the comment dialog.
        CoursesTestSupport.await("the comment dialog", () -> {
            shown[0] = OwnScreens.dialogOver(activity);
            return shown[0] instanceof CourseCommentDialog;
        });
        Dialog dialog = shown[0];
        // iv_star_3 is looked up inside the star view, and tapping it chooses level 3, which the
        // stored record must carry.
        dialog.findViewById(R.id.view_star).findViewById(R.id.iv_star_3).performClick();
        ((EditText) dialog.findViewById(R.id.et_suggest)).setText("案例很实用");
        dialog.findViewById(R.id.tv_submit).performClick();

        // The submit reaches the backend asynchronously, so the store is polled first; get(0)
        // below is safe only after this wait.
        CoursesTestSupport.await("the comment stored", () -> !backend.store().filter("courseComments",
                c -> c.get("courseId").getAsLong() == courseId && c.get("userId").getAsLong() == userId).isEmpty());
        JsonObject comment = backend.store().filter("courseComments",
                c -> c.get("courseId").getAsLong() == courseId && c.get("userId").getAsLong() == userId).get(0);
        assertEquals(3, comment.get("level").getAsInt());
        // The dialog must close, and the own-score view must show the chosen level as 3.0.
        CoursesTestSupport.await("the dialog closed and the own score shown", () -> !dialog.isShowing()
                && CoursesTestSupport.shows(selfScore[0], "3.0"));
    }
}
