/*
 * Checks that the category screen lists the backend's top-level categories. It counts the store's
 * records whose pid is 0, builds the activity through Robolectric, and polls the main looper until
 * the adapter has rows. Then it compares the row count and the first entry's names.
 */
package parts.courses;

import android.widget.ListView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCategoryInfo;
import com.cydetec.zhidao.module.course.activity.CourseCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;

/**
 * The course categories page lists the backend's first-level categories, each with its second level.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCategoryTest {

    @Test
    public void theCategoriesAreListed() {
        Backend backend = CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        // The count is taken from the store before the screen loads, so the list must show exactly
        // the records with pid 0, no more and no fewer.
        int count = backend.store().where("courseCategories", "pid", 0).size();
        CourseCategoryActivity activity = Robolectric.buildActivity(CourseCategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cc_listview);
        // The adapter is set only once the backend has answered, so getAdapter stays null until
        // then; the null check keeps the poll from failing early.
        CoursesTestSupport.await("the categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(count, list.getAdapter().getCount());
        CourseCategoryInfo first = (CourseCategoryInfo) list.getAdapter().getItem(0);
        assertEquals("新人入门", first.getName());
        assertEquals("房产基础", first.getL2Cates().get(0).getName());
    }
}
