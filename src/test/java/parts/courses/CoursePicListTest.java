/*
 * Starts CoursePicListActivity directly with a hand-built intent and checks the title view and the
 * list's row count.
 */
package parts.courses;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.CoursePicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A lesson's pictures (CoursePicListActivity; the first commit holds no caller, so the intent carries the
 * extras that the screen reads: title, resourceId and the pictures as JSON): one row a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePicListTest {

    @Test
    public void eachPictureGetsARow() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePicListActivity.class);
        intent.putExtra("title", "带看技巧十讲");
        intent.putExtra("resourceId", 10211);
        // The JSON array holds two picture objects, each with originalUrl and its small and large
        // suffixes, so the list must report two rows.
        intent.putExtra("coursePics", "[{\"originalUrl\":\"ppt/1\",\"smallSuffix\":\"_s.png\",\"largeSuffix\":\"_l.png\"},"
                + "{\"originalUrl\":\"ppt/2\",\"smallSuffix\":\"_s.png\",\"largeSuffix\":\"_l.png\"}]");
        // setup() takes the activity through create, start and resume, so the extras are read and
        // the list filled before the asserts, with no await needed.
        CoursePicListActivity activity = Robolectric.buildActivity(CoursePicListActivity.class, intent).setup().get();
        assertEquals("带看技巧十讲", ((TextView) activity.findViewById(R.id.cpl_title)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.cpl_list)).getAdapter().getCount());
    }
}
