package parts.courses;

import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.account.AccountManager;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rating a course: a signed-in learner gives a video course four stars with a suggestion; the course's
 * detail then shows the learner's own score, the mean and the star levels to choose from.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {

    @Test
    public void aSignedInLearnerRatesACourse() throws Exception {
        Backend backend = CoursesTestSupport.backend();
        JsonObject user = backend.store().byId("users", 1001);
        JsonObject login = new JsonObject();
        login.add("user", user);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", backend.auth().login(user));
        login.add("tokenInfo", tokenInfo);
        AccountManager.getInstance2().applyLoginInfo(new Gson().fromJson(login, LoginInfo.class));

        CourseApiService api = RetrofitUtil.createService(CourseApiService.class);
        CourseCommentInfo before = api.getCourseDetailInfo(101).execute().body().getCommentInfo();
        assertTrue(before.isEnableComment());
        assertFalse(before.stars.isEmpty());

        BigDecimal score = api.submitComment(1, 101, 4, "讲得很清楚", "").execute().body();
        assertTrue(score.floatValue() > 0);

        CourseDetailInfo after = api.getCourseDetailInfo(101).execute().body();
        assertEquals(4f, after.getCommentInfo().myScore, 0.01f);
        assertEquals(score.floatValue(), after.getCommentInfo().score, 0.01f);
        assertEquals(1, backend.store().filter("courseComments",
                c -> c.get("courseId").getAsLong() == 101 && c.get("userId").getAsLong() == 1001).size());
    }
}
