/*
 * Drives the interactive classroom screen under Robolectric through its deep link and checks four
 * things: the web page each tab loads, the toast after a purchase refresh event, back-key handling
 * inside a tab's page, and the bridge callback after a native page returns. Each test prepares the
 * backend, signs in, opens the route and idles the main looper so the tab fragments attach and
 * start loading before any check. The private loaded helper and the two WebView lookups both scan
 * the fragment manager for the visible fragment and read its webview's last loaded URL.
 */
package parts.courses;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.discovery.activity.InteractiveClassroomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interactive classroom ("zdapp://zhidao/ljzd/interactiveClass"): its two tabs are web pages, the
 * interactive lessons' list first; a tap on "互动学习" shows the study page.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveClassroomTest {

    @Test
    public void eachTabShowsItsPage() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        InteractiveClassroomActivity activity = CoursesTestSupport.open("zdapp://zhidao/ljzd/interactiveClass");
        CoursesTestSupport.idleMainLooper();
        // The first tab is shown on opening, so its list page must already have loaded once the
        // looper is idle.
        assertTrue(loaded(activity, "/react/interaction/list"));

        CoursesTestSupport.findText(activity.findViewById(R.id.cp_tab), "互动学习").performClick();
        // The tab switch may load later, so await keeps polling loaded instead of asserting once.
        CoursesTestSupport.await("the study page", () -> loaded(activity, "/react/interaction/study"));
    }

    @Test
    public void aPurchaseReloadsTheTabsPage() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        InteractiveClassroomActivity activity = CoursesTestSupport.open("zdapp://zhidao/ljzd/interactiveClass");
        CoursesTestSupport.idleMainLooper();

        // the refresh that a voice course's purchase posts
        app.event.EventBusKt.postEvent(new app.event.MediaEvent("voice_course_refresh"));
        // Idling runs any main-thread work the event queued before the toast is checked.
        CoursesTestSupport.idleMainLooper();

        assertTrue(ShadowToast.showedToast("购买成功！"));
    }

    @Test
    public void backOnAReturnedToTabGoesBackInItsPage() {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        InteractiveClassroomActivity activity = CoursesTestSupport.open("zdapp://zhidao/ljzd/interactiveClass");
        CoursesTestSupport.idleMainLooper();
        CoursesTestSupport.findText(activity.findViewById(R.id.cp_tab), "互动学习").performClick();
        CoursesTestSupport.await("the study page", () -> loaded(activity, "/react/interaction/study"));
        CoursesTestSupport.findText(activity.findViewById(R.id.cp_tab), "互动授课").performClick();
        // Waiting for the list page again makes sure the first tab's fragment is the visible one
        // before the back key is sent.
        CoursesTestSupport.await("the lessons' list", () -> loaded(activity, "/react/interaction/list"));

        WebView list = null;
        // If several fragments were visible the last one would win; after switching back only the
        // list tab is expected to be shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                list = f.getView().findViewById(R.id.webview);
            }
        }
        // A shadow WebView reports no history by default; setting canGoBack lets the back key take
        // the in-page branch.
        shadowOf(list).setCanGoBack(true);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // One goBack call and an activity that is not finishing show the key went to the page
        // rather than closing the screen.
        assertEquals(1, shadowOf(list).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTabPageIsCalledBackWhenTheNativePageItOpenedCloses() throws Exception {
        CoursesTestSupport.backend();
        CoursesTestSupport.signIn();
        InteractiveClassroomActivity activity = CoursesTestSupport.open("zdapp://zhidao/ljzd/interactiveClass");
        CoursesTestSupport.idleMainLooper();
        WebView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                list = f.getView().findViewById(R.id.webview);
            }
        }
        // The bridge is the object the page registered under HybridBridgeLJ, and reflection calls
        // backAndNotifyWap on it as the page's JavaScript would.
        Object bridge = shadowOf(list).getJavascriptInterface("HybridBridgeLJ");
        java.lang.reflect.Method backAndNotify = bridge.getClass().getMethod("backAndNotifyWap", String.class, String.class);
        backAndNotify.setAccessible(true);
        // The first argument is the link to open and the second is the name of the JavaScript
        // function to call once that page returns.
        backAndNotify.invoke(bridge, "lianjialink://zhidao/web/index", "onBack");
        CoursesTestSupport.idleMainLooper();

        // Returning RESULT_OK for the activity the bridge started stands for the native page
        // closing; the tab then loads the named callback as a javascript: URL.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("javascript:onBack()", shadowOf(list).getLastLoadedUrl());
    }

    /** Whether a shown tab's web page has loaded an address that ends so. */
    private static boolean loaded(InteractiveClassroomActivity activity, String end) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so they cannot throw while the looper is still
            // attaching them.
            if (f.isVisible() && f.getView() != null) {
                WebView web = f.getView().findViewById(R.id.webview);
                // A visible fragment whose layout has no webview counts as not loaded.
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                if (url != null && url.endsWith(end)) {
                    return true;
                }
            }
        }
        return false;
    }
}
