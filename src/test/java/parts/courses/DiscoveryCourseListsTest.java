/*
 * Opens the discovery screens by route through CoursesTestSupport, waits for lists that load
 * asynchronously, and checks rows, tabs and started intents against the backend store. Two tests
 * build views directly: DiscoverySectionLiveColumn fed with booths, and LiveCourseAdapter given
 * one past and one recent course. Clicks go through a helper that resets DebouncedClickListener's
 * static last-click time. The test without top-level categories edits the store's category list in
 * place and restores it in a finally block.
 */
package parts.courses;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.refreshload.RefreshLayout;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.view.ViewPagerTabLayout;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.module.discovery.activity.LiveCoursesActivity;
import com.cydetec.zhidao.module.discovery.activity.VideoCoursesActivity;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionLiveColumn;
import com.cydetec.zhidao.module.examination.activity.DailyLearnIndexActivity;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.module.homepage.adapter.TabViewPagerAdapter;
import com.cydetec.zhidao.module.homepage.fragment.FloorUpdateFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;

import app.common2.DiscoveryCache;
import app.live.courses.LiveCourseAdapter;
import app.ui.DebouncedClickListener;

import parts.OwnScreens;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discovery pages, opened by their routes: the live courses in their sections (to come, past), a row
 * opening the live course's detail; and the video courses with a tab for each first-level category, whose
 * page lists the second level with its courses. On the home page's discovery tab, the course cards show
 * their prices and the channels open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryCourseListsTest {

    @After
    public void letLoadsEnd() throws InterruptedException {
        // the home page's answers (its pop-up too) reach this test's screens, not the next test's set-up
        OwnScreens.letLoadsEnd();
    }

    /**
     * Reads the titles of courses 501 and 502 from the store and waits for the past title to
     * appear. It then finds the row showing course 501 among the laid-out children and clicks it.
     */
    @Test
    public void theLiveCoursesAreListedBySection() {
        Backend backend = CoursesTestSupport.backend();
        String upcoming = backend.store().byId("courseLives", 501).get("title").getAsString();
        String past = backend.store().byId("courseLives", 502).get("title").getAsString();
        LiveCoursesActivity activity = CoursesTestSupport.open("zdapp://zhidao/discovery/liveList");
        ListView list = activity.findViewById(R.id.sca_list);
        CoursesTestSupport.await("the live courses", () -> CoursesTestSupport.texts(list).contains(past));
        assertTrue(CoursesTestSupport.texts(list).contains(upcoming));

        View row = null;
        // The loop stops at the first row whose title matches; rows that have no tv_title view
        // give null and are skipped.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && upcoming.contentEquals(title.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue; the course id is
        // expected as an int extra.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveCourseDetailV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(501, detail.getIntExtra("courseId", 0));
    }

    @Test
    public void theVideoCoursesHaveATabACategory() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // First-level categories are the rows with pid 0; the pager must have one page and the tab
        // layout one tab for each.
        int categories = backend.store().where("courseCategories", "pid", 0).size();
        VideoCoursesActivity activity = CoursesTestSupport.open("zdapp://zhidao/discovery/videoCourse");
        ViewPagerTabLayout tabs = activity.findViewById(R.id.tl_course_tab);
        ViewPager pager = activity.findViewById(R.id.vp_courses);
        CoursesTestSupport.await("the category tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(categories, pager.getAdapter().getCount());
        assertEquals(categories, tabs.getChildCount());

        // The first fragment in the manager is the first tab's page; its courses load after it is
        // created, so its view is awaited.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        CoursesTestSupport.await("the first tab's courses",
                () -> first.getView() != null && CoursesTestSupport.texts(first.getView()).contains("新人必修：房产交易全流程"));
        assertTrue(CoursesTestSupport.texts(first.getView()).contains("房产基础"));
    }

    @Test
    public void pullingToRefreshAPageWithoutCategoriesLeavesItOpen() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // The list from all() is the one the backend serves, so removeIf changes its answers; kept
        // holds a copy that finally puts back even when an assertion fails.
        List<JsonObject> categories = backend.store().all("courseCategories");
        List<JsonObject> kept = new ArrayList<>(categories);
        categories.removeIf(c -> c.get("pid").getAsInt() == 0);
        try {
            VideoCoursesActivity activity = CoursesTestSupport.open("zdapp://zhidao/discovery/videoCourse");
            // coursePageInfo is a private field read by reflection; once it is set, the answer has
            // been handled, which an empty pager could not show.
            CoursesTestSupport.await("the page info",
                    () -> ReflectionHelpers.getField(activity, "coursePageInfo") != null);
            ViewPager pager = activity.findViewById(R.id.vp_courses);
            assertEquals(0, pager.getAdapter().getCount());

            RefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
            // The private refresh listener is fetched and called directly in place of a pull
            // gesture.
            RefreshLayout.RefreshListener listener = ReflectionHelpers.getField(refresh, "refreshListener");
            listener.onRefresh();
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            categories.clear();
            categories.addAll(kept);
        }
    }

    @Test
    public void theDiscoveryTabsCardsShowPricesAndItsChannelsOpen() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        HomeActivity home = CoursesTestSupport.open("zdapp://zhidao/home/index");
        // The discovery tab is clicked so that its pager gets an adapter and its columns load.
        click(home.findViewById(R.id.home_tab_discovery));
        ViewPager pager = home.findViewById(R.id.home_discovery_pager);
        CoursesTestSupport.await("the discovery columns", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // getItem(0) is the first column's fragment; its list is read through the adapter so that
        // cards off the screen count too.
        FloorUpdateFragment first = (FloorUpdateFragment) ((TabViewPagerAdapter) pager.getAdapter()).getItem(0);
        CoursesTestSupport.await("the paid course's card", () -> first.getView() != null
                && rowTexts(first.getView().findViewById(R.id.iRecyclerView)).stream().anyMatch(t -> t.contains("带看技巧十讲")));
        List<String> cards = rowTexts(first.getView().findViewById(R.id.iRecyclerView));
        // The paid card must show its price, and no card may show a price of 0.0.
        assertTrue(cards.toString(), cards.contains("19.9"));
        assertTrue(cards.toString(), !cards.contains("0.0"));

        ViewGroup channels = first.getView().findViewById(R.id.ll_channel_container);
        CoursesTestSupport.await("the channels", () -> CoursesTestSupport.findText(channels, "直播") != null);
        // The channel is found by its label text and its parent view is clicked as the channel
        // entry.
        click((View) CoursesTestSupport.findText(channels, "直播").getParent());
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(live);
        assertEquals(LiveCoursesActivity.class.getName(), live.getComponent().getClassName());
        // The helper resets the debounce time again, so this second click right after the first is
        // not dropped.
        click((View) CoursesTestSupport.findText(channels, "每日一练").getParent());
        Intent daily = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(daily);
        assertEquals(DailyLearnIndexActivity.class.getName(), daily.getComponent().getClassName());
    }

    /**
     * The column gets five booths and is moved to page index 4 through its private onPageChanged,
     * then gets two booths. Once shown again, it must hold exactly two children.
     */
    @Test
    public void theLiveColumnTakesFewerBoothsAfterALaterPageWasShown() {
        CoursesTestSupport.backend();
        DiscoverySectionLiveColumn column = new DiscoverySectionLiveColumn(RuntimeEnvironment.getApplication(), null);
        FloorsInfo floor = new FloorsInfo();
        // The floor is given the discovery cache's current tab index as its cid before the column
        // receives it.
        floor.setCid(DiscoveryCache.getInstance().getTabIndex());
        column.setFloorsInfo(floor);
        column.setData(booths(5));
        // the learner pages on to the fifth booth, then the floor is loaded again with two
        ReflectionHelpers.callInstanceMethod(column, "onPageChanged", ReflectionHelpers.ClassParameter.from(int.class, 4));
        column.setData(booths(2));
        // Reporting the window as visible runs the column's handling for being shown before the
        // child count is read.
        column.dispatchWindowVisibilityChanged(View.VISIBLE);
        ViewGroup container = column.findViewById(R.id.live_column_container);
        assertEquals(2, container.getChildCount());
    }

    /**
     * Booth ids run from 601 to 600 + count, and each title carries its number and the total, so
     * booths from the two loads differ.
     */
    private static List<LiveCourseBoothInfo> booths(int count) {
        List<LiveCourseBoothInfo> out = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            LiveCourseBoothInfo booth = new LiveCourseBoothInfo();
            booth.setId(600 + i);
            booth.setTitle("直播 " + i + " / " + count);
            out.add(booth);
        }
        return out;
    }

    private static void click(View view) {
        // The last click time lives in a static field shared by all instances; setting it to zero
        // before each click keeps one click from being dropped as too close to an earlier one,
        // even one from an earlier test.
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        view.performClick();
    }

    /** The shown texts of every row of the floors' list, on the screen or not. */
    private static List<String> rowTexts(RefreshListView refreshList) {
        // Every row is built anew from the adapter with no convert view, so rows that are off the
        // screen are included.
        ListView list = refreshList.getListView();
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(CoursesTestSupport.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Sets one past course with a count of 12, then appends one recent course. Item 0 must still
     * carry the header title and the count 12 given with the first page.
     */
    @Test
    public void aLaterPageOfRecentLiveCoursesKeepsThePastTitlesCount() {
        LiveCourseInfo past = new LiveCourseInfo();
        past.setLiveStatus(2);
        LiveCourseInfo recent = new LiveCourseInfo();
        recent.setLiveStatus(0);
        LiveCourseAdapter adapter = new LiveCourseAdapter(RuntimeEnvironment.getApplication());
        adapter.setCourses(Collections.singletonList(past), 12);
        adapter.appendCourses(Collections.singletonList(recent));
        assertEquals("往期直播", adapter.getItem(0).getTitle());
        assertEquals(12, adapter.getItem(0).getCount());
    }
}
