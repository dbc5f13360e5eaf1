/*
 * Opens AudioCourseDetailActivity by its route through CoursesTestSupport against the backend
 * store. Three tests vary the signed-in learner: a new user sees course 302's title and catalogue,
 * the default user is sent from course 301 to AudioStudyListActivity, and a new user with a
 * balance buys a copied paid course through the price bar. The last test measures
 * AutoHeightViewPager on its own, in a bare activity.
 */
package parts.courses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.course.activity.AudioCourseDetailActivity;
import com.cydetec.zhidao.module.course.activity.AudioStudyListActivity;
import com.cydetec.zhidao.module.course.view.AutoHeightViewPager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An audio course's detail ("zdapp://zhidao/audioCourse/detail", as the search history and the course cards
 * link it): for a learner who has not bought it, the course's title and its catalogue (its lessons); a
 * learner who bought it goes straight on to the study page; a paid course not bought yet shows its price,
 * which leads to the order that buys it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCourseDetailTest {

    /**
     * A new user with a balance of zero opens course 302. The title and the catalogue arrive
     * asynchronously, so each is awaited rather than asserted at once.
     */
    @Test
    public void theCourseAndItsCatalogueAreShown() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signInNewUser(0);
        AudioCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/detail?courseId=302");
        CoursesTestSupport.await("the course's title", () -> {
            TextView title = activity.findViewById(R.id.ad_title);
            return title != null && "谈判心理学".contentEquals(title.getText());
        });
        CoursesTestSupport.await("the catalogue", () -> {
            // texts gathers every text under the decor view, so the catalogue heading and a lesson
            // title are looked for anywhere on the screen.
            List<String> texts = CoursesTestSupport.texts(activity.getWindow().getDecorView());
            return texts.contains("课程目录") && texts.contains("谈判的开始");
        });
    }

    @Test
    public void aBoughtCourseGoesOnToTheStudyPage() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        AudioCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/detail?courseId=301");
        // The detail closes itself before the next started activity is read from the application's
        // shadow.
        CoursesTestSupport.await("the page to close", activity::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioStudyListActivity.class.getName(), next.getComponent().getClassName());
        // The extra is compared as a string, so the check passes whether courseId was put as an
        // int, a long or a string.
        assertTrue(String.valueOf(next.getExtras().get("courseId")).equals("301"));
    }

    /**
     * The course is built by copying course 302 under a new id and title, with copies of its first
     * section and first lesson pointed at the new ids. That gives the page a catalogue while this
     * user has no purchase of the course.
     */
    @Test
    public void aPaidCourseIsBoughtFromItsDetail() {
        Backend backend = CoursesTestSupport.backend();
        // The argument is the starting balance: 100 minus the 29 price gives the 71 checked at the
        // end.
        long userId = CoursesTestSupport.signInNewUser(100).get("id").getAsLong();
        // deepCopy keeps course 302's stored row unchanged while properties are set on the copy.
        JsonObject course = backend.store().byId("courseAudios", 302).deepCopy();
        long courseId = backend.store().nextId("courseAudios");
        course.addProperty("id", courseId);
        course.addProperty("title", "客户心理二十讲");
        backend.store().insert("courseAudios", course);
        JsonObject section = backend.store().where("courseAudioSections", "courseId", 302).get(0).deepCopy();
        section.addProperty("id", backend.store().nextId("courseAudioSections"));
        section.addProperty("courseId", courseId);
        backend.store().insert("courseAudioSections", section);
        JsonObject lesson = backend.store().where("courseAudioLessons", "courseId", 302).get(0).deepCopy();
        lesson.addProperty("id", backend.store().nextId("courseAudioLessons"));
        lesson.addProperty("courseId", courseId);
        // The lesson takes the id of the copied section, which was assigned just before that
        // section was inserted.
        lesson.addProperty("sectionId", section.get("id").getAsLong());
        backend.store().insert("courseAudioLessons", lesson);

        AudioCourseDetailActivity activity = CoursesTestSupport.open("zdapp://zhidao/audioCourse/detail?courseId=" + courseId);
        ViewGroup bar = activity.findViewById(R.id.ad_bottom_bar);
        // The bar is awaited until it is visible and shows the price text; after that it must also
        // show the trial label.
        CoursesTestSupport.await("the price", () -> bar.getVisibility() == View.VISIBLE
                && CoursesTestSupport.shows(bar, "29.0职贝"));
        assertTrue(CoursesTestSupport.shows(bar, "免费试听"));

        CoursesTestSupport.buyFromPriceBar(bar.findViewById(R.id.price_bar_price), "客户心理二十讲");
        // The purchase is awaited as a row in coursePurchases for this user and this course.
        CoursesTestSupport.await("the purchase", () -> !backend.store().filter("coursePurchases",
                p -> p.get("userId").getAsLong() == userId && p.get("courseId").getAsLong() == courseId).isEmpty());
        // 0.001 is the tolerance used when comparing the balance as a double.
        assertEquals(71.0, backend.store().byId("users", userId).get("balance").getAsDouble(), 0.001);
    }

    /**
     * Page n has a minimum height of 100·(n+1). On item 0 the pager measures 100; after a jump to
     * item 2 it measures 300, the height of the page shown.
     */
    @Test
    public void theCommentPagerTakesTheHeightOfThePageShownPastTheSecond() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoHeightViewPager pager = new AutoHeightViewPager(host, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(host);
                page.setMinimumHeight(100 * (position + 1));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        host.setContentView(pager);
        // An exact width and an unspecified height let the pager pick its own height from its
        // pages.
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pager.measure(width, height);
        pager.layout(0, 0, 480, pager.getMeasuredHeight());
        assertEquals(100, pager.getMeasuredHeight());

        // false makes the jump without smooth scrolling, so the next measure already sees item 2.
        pager.setCurrentItem(2, false);
        pager.measure(width, height);
        assertEquals(300, pager.getMeasuredHeight());
    }
}
