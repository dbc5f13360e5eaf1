/*
 * Opens the channel page through its deep link against the stub backend and checks the course
 * lists it shows for category, audio and live tabs. pid selects the first-level tab and sid the
 * second level, with -1 meaning none; each test polls with await until the backend's titles appear
 * in the decor view. The last two tests drive CourseViewModel directly, collecting every value
 * courseListData posts with observeForever, to check which page a load asks for after restored
 * choices or a failed request.
 */
package parts.courses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.course.ChannelPageItemInfo;
import com.cydetec.zhidao.module.course.activity.ChannelPageActivity;
import com.cydetec.zhidao.module.course.viewmodel.CourseViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel page ("zdapp://zhidao/channel/index", as a second-level category of the course categories
 * opens it, with pid and sid): the chosen category's tab lists its courses, and a tap on another first-level
 * category's tab lists that one's; the audio and live columns' tabs (as the home floor's live column opens the
 * page, with the column's pid and sid -1) list the backend's audio courses and lives, and the audio tab's free
 * filter reloads its list; a tab's second-level categories are listed, and picking one lists its courses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageTest {

    @Test
    public void eachCategoryTabListsItsCourses() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // First-level category 1 with its second-level category 11.
        ChannelPageActivity activity = CoursesTestSupport.open("zdapp://zhidao/channel/index?pid=1&sid=11");
        View page = activity.getWindow().getDecorView();
        View tabs = activity.findViewById(R.id.cp_tab);
        // Tabs come from the backend, so the test waits for them before tapping.
        CoursesTestSupport.await("the category tabs", () -> CoursesTestSupport.findText(tabs, "交易实务") != null);
        CoursesTestSupport.await("the category's courses",
                () -> CoursesTestSupport.shows(page, "新人必修：房产交易全流程"));

        // Another first-level tab swaps the list to that category's courses.
        CoursesTestSupport.findText(tabs, "交易实务").performClick();
        CoursesTestSupport.await("the other category's courses", () -> CoursesTestSupport.shows(page, "签约风险与合同要点"));
    }

    @Test
    public void aSubCategoryIsShownAndPickingItListsItsCourses() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        ChannelPageActivity activity = CoursesTestSupport.open("zdapp://zhidao/channel/index?pid=1&sid=11");
        View page = activity.getWindow().getDecorView();
        CoursesTestSupport.await("the category's courses",
                () -> CoursesTestSupport.shows(page, "新人必修：房产交易全流程"));
        // 新人入门's second level: 全部, 房产基础 and 带看技巧, each a row of its own
        CoursesTestSupport.await("the sub-category", () -> CoursesTestSupport.findText(page, "带看技巧") != null);

        ((View) CoursesTestSupport.findText(page, "带看技巧").getParent()).performClick();
        CoursesTestSupport.await("the sub-category's courses", () -> CoursesTestSupport.shows(page, "带看技巧十讲"));
    }

    @Test
    public void audioTabListsTheAudioCourses() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // pid 300 with sid -1 opens the audio column.
        ChannelPageActivity activity = CoursesTestSupport.open("zdapp://zhidao/channel/index?pid=300&sid=-1");
        View page = activity.getWindow().getDecorView();
        CoursesTestSupport.await("the audio courses", () -> CoursesTestSupport.shows(page, "谈判心理学")
                && CoursesTestSupport.shows(page, "每天十分钟：经纪人晨读"));

        // "只看免费" reloads the list: the paid course is left only in the hot row above it
        View free = activity.findViewById(R.id.select_free_view);
        // The view stays pressed through the click, as it would under a real touch.
        free.setPressed(true);
        free.performClick();
        free.setPressed(false);
        // After filtering, the paid course's title is found once, in the hot row, while the free
        // course is still listed.
        CoursesTestSupport.await("the free audio courses", () -> count(page, "谈判心理学") == 1
                && CoursesTestSupport.shows(page, "每天十分钟：经纪人晨读"));
    }

    /**
     * Counts the texts on the page that contain the title.
     */
    private static long count(View page, String title) {
        return CoursesTestSupport.texts(page).stream().filter(t -> t.contains(title)).count();
    }

    @Test
    public void liveTabListsTheLives() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // pid 200 with sid -1 opens the live column.
        ChannelPageActivity activity = CoursesTestSupport.open("zdapp://zhidao/channel/index?pid=200&sid=-1");
        View page = activity.getWindow().getDecorView();
        CoursesTestSupport.await("the lives", () -> CoursesTestSupport.shows(page, "周三晚间直播：二手房议价")
                && CoursesTestSupport.shows(page, "回放：新房渠道拓展"));
    }

    @Test
    public void aSavedThirdLevelWithoutChildrenStillListsTheCourses() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        CourseViewModel model = new CourseViewModel(RuntimeEnvironment.getApplication());
        List<PaginationInfo<ChannelPageItemInfo>> pages = new ArrayList<>();
        // observeForever records each posted value, nulls included, in order.
        model.courseListData.observeForever(pages::add);
        // back on 新人入门 with 房产基础 and a third level picked last time; 房产基础 has no third level now
        model.setFirstPid(1);
        // Levels 1, 11 and 111 restored as the last choice.
        model.setLastInfo(1, 11, 111);
        model.requestSecondCategory();
        CoursesTestSupport.await("the course list", () -> !pages.isEmpty());
        // The list still loads, starting from page 1.
        assertEquals(1, pages.get(0).getPageNo());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        CoursesTestSupport.onWifi();
        CourseViewModel model = new CourseViewModel(RuntimeEnvironment.getApplication());
        List<PaginationInfo<ChannelPageItemInfo>> pages = new ArrayList<>();
        model.courseListData.observeForever(pages::add);
        model.setFirstPid(1);
        model.setCourseRefresh();
        CoursesTestSupport.await("the first page", () -> pages.size() == 1);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load-more request fails and the observer gets null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        model.setCourseLoadMore();
        CoursesTestSupport.await("the failed load", () -> pages.size() == 2);
        assertNull(pages.get(1));

        // Network restored; the next load-more must ask again for page 2, not go on to page 3.
        CoursesTestSupport.onWifi();
        model.setCourseLoadMore();
        CoursesTestSupport.await("the second page", () -> pages.size() == 3);
        assertEquals(2, pages.get(2).getPageNo());
    }
}
