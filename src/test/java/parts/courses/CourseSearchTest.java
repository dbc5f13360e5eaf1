/*
 * Drives CourseSearchActivity, opened by route. openSearch waits for the soft keyboard; then a
 * keyword goes in through saveHistory with "result", or the search button is clicked. courseTab
 * finds the result fragment's view once it has a size, and rowTitles lays out its RecyclerView and
 * reads each row's title. The tests poll those titles with await until the expected course shows
 * or the order is right.
 */
package parts.courses;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CourseSearchActivity;

import app.channel.ui.SearchResultFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.syvinex.CourseSearchManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching courses: a keyword chosen on the search page (as a tapped suggestion or history row hands it
 * on) shows the result page, whose course tab lists the courses that match. The keyword is chosen once
 * the page has opened its keyboard, as a user's first tap comes.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchTest {

    /**
     * The view of the result page's course tab while the screen shows it with a size, else null (the
     * keyword and history pages hold lists of their own).
     */
    private static View courseTab(CourseSearchActivity activity) {
        // Returns at the first SearchResultFragment2 found. A view that is missing, not shown or
        // zero-sized gives null, which leaves rowTitles empty and keeps the poll retrying.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment2) {
                View view = fragment.getView();
                return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 ? view : null;
            }
        }
        return null;
    }

    /** Opens the search page by its route and waits until it has shown its keyboard for the editor. */
    private static CourseSearchActivity openSearch() {
        CourseSearchActivity activity = CoursesTestSupport.open("zdapp://zhidao/course/search");
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        CoursesTestSupport.await("the keyboard", () -> shadowOf(keyboard).isSoftInputVisible());
        return activity;
    }

    private static List<String> rowTitles(View root) {
        List<String> titles = new ArrayList<>();
        // An empty list for a null root, a missing list or a missing adapter lets callers poll
        // before the result page exists.
        if (root == null) {
            return titles;
        }
        RecyclerView list = root.findViewById(R.id.recycler_view);
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        // RecyclerView attaches row views only on layout. Measuring 1080 wide and up to 4000 tall
        // makes the rows exist as children, so only the rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.scr_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aKeywordListsTheMatchingCourses() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        CourseSearchActivity activity = openSearch();
        // saveHistory with "result" is how a chosen keyword reaches the result page, as a tapped
        // suggestion or history row hands it on.
        activity.saveHistory("带看", "result");
        CoursesTestSupport.await("the results", () -> rowTitles(courseTab(activity)).contains("带看技巧十讲"));
        assertTrue(rowTitles(courseTab(activity)).contains("带看技巧十讲"));
    }

    /**
     * The search page shows the backend's hot words; with nothing typed, the search button searches the
     * default keyword that the editor shows as its hint (fetched from the backend on an earlier visit).
     */
    @Test
    public void hotWordsShowAndAnEmptyQuerySearchesTheDefaultKeyword() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // The default keyword is fetched and awaited before the page opens, so the editor has it
        // as its hint when the page starts.
        CourseSearchManager.getSearchManager().fetchDefaultKeyword();
        CoursesTestSupport.await("the default keyword",
                () -> "带看技巧".equals(CourseSearchManager.getSearchManager().getDefaultKeyword()));
        CourseSearchActivity activity = openSearch();
        CoursesTestSupport.await("the hot words", () -> CoursesTestSupport
                .texts(activity.getWindow().getDecorView()).contains("每天十分钟：经纪人晨读"));

        // With the editor empty, the search button searches the default keyword, whose results
        // must list the course.
        activity.findViewById(R.id.img_search).performClick();
        CoursesTestSupport.await("the results", () -> rowTitles(courseTab(activity)).contains("带看技巧十讲"));
    }

    /** The result page's sort: "最新发布" lists the newest course first. */
    @Test
    public void theNewestSortListsTheNewestCourseFirst() {
        stubs.backend.Store store = CoursesTestSupport.backend().store();
        CoursesTestSupport.signIn();
        // Both titles hold the keyword, so one search finds both. Their ctime values are set apart
        // so that the newer course has the larger one.
        long older = CoursesTestSupport.newVideoCourse("排序之课 旧版", 60).get("id").getAsLong();
        long newer = CoursesTestSupport.newVideoCourse("排序之课 新版", 60).get("id").getAsLong();
        store.byId("courses", older).addProperty("ctime", 1_700_000_000_000L);
        store.byId("courses", newer).addProperty("ctime", 1_800_000_000_000L);
        CourseSearchActivity activity = openSearch();
        activity.saveHistory("排序之课", "result");
        CoursesTestSupport.await("the results", () -> rowTitles(courseTab(activity)).contains("排序之课 新版"));
        // Before any sort is chosen, the older course comes before the newer one.
        assertTrue(rowTitles(courseTab(activity)).indexOf("排序之课 旧版") < rowTitles(courseTab(activity)).indexOf("排序之课 新版"));

        View sort = courseTab(activity).findViewById(R.id.select_sort_view);
        // The static lastClickTime is reset so the sort tap is not dropped as too close to an
        // earlier one, including taps from earlier tests.
        org.robolectric.util.ReflectionHelpers.setStaticField(app.ui.DebouncedClickListener.class, "lastClickTime", 0L);
        sort.performClick();
        // The choices live in the sort view's private listContainer field, read by reflection.
        android.view.ViewGroup choices = org.robolectric.util.ReflectionHelpers.getField(sort, "listContainer");
        ((View) CoursesTestSupport.findText(choices, "最新发布").getParent()).performClick();
        CoursesTestSupport.await("the newest first", () -> {
            List<String> titles = rowTitles(courseTab(activity));
            // contains guards the comparison: indexOf gives -1 for a missing title, which would
            // otherwise pass as first.
            return titles.contains("排序之课 旧版") && titles.indexOf("排序之课 新版") < titles.indexOf("排序之课 旧版");
        });
    }
}
