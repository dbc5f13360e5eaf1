/*
 * Drives the guide and the home page under Robolectric against the backend that HomeTestSupport
 * starts once for the run. Each test builds its activity directly or through the launcher. It taps
 * views with HomeTestSupport.click so that the app's click guards accept each tap, then polls with
 * waitUntil, which runs the main looper until the app's asynchronous answers reach the views.
 * Login state, preferences and the backend's records are shared across tests, so a test that needs
 * a user signs in itself before building the home page. After each test, OwnScreens.letLoadsEnd
 * lets pending loads finish before the next test's set-up.
 */
package parts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static parts.home.HomeTestSupport.click;
import static parts.home.HomeTestSupport.rowsShow;
import static parts.home.HomeTestSupport.signIn;
import static parts.home.HomeTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.homepage.activity.GuidePageActivity;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.module.homepage.adapter.TabViewPagerAdapter;
import com.cydetec.zhidao.module.homepage.fragment.EmptyFragment;
import com.cydetec.zhidao.module.homepage.fragment.FloorFragment;
import com.cydetec.zhidao.module.homepage.fragment.FloorUpdateFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.share.PreferenceHelper;

import parts.OwnScreens;

/** The guide, and the home page's learn tab and discovery floors, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Running the backend before any activity is built means the first screen's requests already
     * have a server to answer them.
     */
    @BeforeClass
    public static void startBackend() {
        HomeTestSupport.backend();
    }

    @After
    public void letLoadsEnd() throws InterruptedException {
        // the home page's answers (its pop-up too) reach this test's screens, not the next test's set-up
        OwnScreens.letLoadsEnd();
    }

    @Test
    public void splashOpensTheGuideForANewUser() throws Exception {
        // a user who has just registered by SMS code has no city yet: the guide asks for it
        HomeTestSupport.signInBySms(HomeTestSupport.newPhone());
        // launchApp writes the privacy choice and then sets up the manifest's launcher activity;
        // once it is finishing, it has started its next screen.
        Activity splash = HomeTestSupport.launchApp().get();
        waitUntil("the splash's next screen", splash::isFinishing);

        // The start is read from the application's shadow, which records activities started by any
        // screen; getNextStartedActivity also takes it off that queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideGoesOnToTheHomePageOnce() {
        // setup() runs create, start and resume, so the pager and its adapter exist before they
        // are read.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        View enter = guide.findViewById(R.id.guide_enter);
        assertTrue(enter.getVisibility() != View.VISIBLE);

        // Jumps to the last page without smooth scrolling: index count - 1, for example 3 for a
        // four-page adapter. The next line expects the button to be visible without running the
        // looper.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);

        // Read from the guide's own shadow, since the guide started the home page.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("zdapp://zhidao/home/index", String.valueOf(next.getData()));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested with a bit mask because the intent may carry other flags as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(PreferenceHelper.getInstance().getBoolean("IS_ENTER_HOME", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void learnTabShowsTheUsersCourseAndTheSelectedCourses() throws Exception {
        // signIn completes the login synchronously, so the home page built next loads this user's
        // learn data.
        signIn("13800000001", "abc12345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView learn = home.findViewById(R.id.home_learn_container).findViewById(R.id.list);
        // rowsShow builds every adapter row, including rows that are off screen, so both the
        // greeting and a selected course can be matched wherever they sit in the list.
        waitUntil("the learn page's data", () -> rowsShow(learn, "张晓明，今天已学习") && rowsShow(learn, "签约风险与合同要点"));
        // the course studied last (102) with the user's progress
        assertTrue(rowsShow(learn, "带看技巧十讲"));
        assertTrue(rowsShow(learn, "已学4/10节"));
    }

    @Test
    public void discoveryTabHasOneFloorPageAColumn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_tab_discovery));
        ViewPager pager = home.findViewById(R.id.home_discovery_pager);
        // The adapter stays null, or holds fewer pages, until the columns' answer has arrived; a
        // count of 3 means all columns are in place.
        waitUntil("the discovery columns", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        ViewGroup tabs = home.findViewById(R.id.home_discovery_tabs);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Each column's type decides which fragment class the adapter holds at that position.
        TabViewPagerAdapter adapter = (TabViewPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof FloorUpdateFragment);
        assertTrue(adapter.getItem(1) instanceof FloorFragment);
        // a column of a type that this app does not know asks for an update
        assertTrue(adapter.getItem(2) instanceof EmptyFragment);
        // the first column's floors, with their courses, from the stand-in
        waitUntil("the first column's floors", () -> adapter.getItem(0).getView() != null && rowsShow(
                ((RefreshListView) adapter.getItem(0).getView().findViewById(R.id.iRecyclerView)).getListView(), "新人必修：房产交易全流程"));
    }
}
