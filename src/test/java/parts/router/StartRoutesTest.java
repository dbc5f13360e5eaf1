/*
 * Drives the app's start and its link routes inside Robolectric, against one backend started for
 * the whole class. launchAndFollow finds the launcher activity through the package manager, runs
 * it and returns the Intent it started. open hands a link to Router from the Application and
 * builds whatever activity that started. The tests read started Intents from the shadow
 * Application's queue and screen text through shows, and waitUntil moves the main looper on until
 * asynchronous answers appear. Preferences and the signed-in state carry over between launches
 * within a test, which the guide test depends on.
 */
package parts.router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.module.account.LoginManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import parts.OwnScreens;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start through its route table (M_businessRouteTableHelper, registered by the
 * Application): from the launcher, a user who has signed in and has not been home yet is shown the
 * guide, whose last page routes to the home page; a later start routes home at once. Links hand
 * their query values on as text: the screens they open read the record the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {

    /**
     * The link that the guide's last page and every later start route to. It is compared with the
     * started Intent's data as text.
     */
    private static final String HOME = "zdapp://zhidao/home/index";
    private static final String SCREENS = "com.cydetec.zhidao.module.homepage.activity.";
    /**
     * Shared by every test in the class and set once in startBackend, before any test runs.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.startForApp();
    }

    private static SharedPreferences preferences() {
        // The tests edit this preferences file to set the app's start state before a launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("zhidao_preferences", Context.MODE_PRIVATE);
    }

    /** Signs in at the stand-in, and hands the login to the app as a login screen does. */
    private static void signIn() throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + "/v1/login/password")
                .post(new FormBody.Builder().add("mobile", "13800000001").add("password", "abc12345").build()).build();
        // The body is read once inside try-with-resources, and the response is closed after the
        // LoginInfo has been built from it.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LoginManager.getInstance().setLoginSuccessAction(new Gson().fromJson(response.body().string(), LoginInfo.class));
        }
    }

    /** Starts the manifest's launcher activity and runs it until it has gone on (a cached ad is skipped). */
    private static Intent launchAndFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match, so the manifest must declare a launcher activity. If it declares
        // none, the list is empty and get(0) throws.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
        // setup() takes the splash through create, start, resume and visible, so its start-up
        // logic has run before the looper is moved on.
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Two seconds of looper time let the splash's timers come due. If it is still open and
        // shows the countdown view after that, tapping the view skips the cached ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View skip = splash.findViewById(R.id.sp_countdown);
        if (!splash.isFinishing() && skip != null) {
            skip.performClick();
        }
        // Either way the splash must have finished. getNextStartedActivity takes the screen it
        // started off the shadow's queue.
        assertTrue("the splash stays", splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        return next;
    }

    @Test
    public void aSignedInUserSeesTheGuideOnceThenGoesHome() throws Exception {
        // privacy_choice and IS_NEW_VERSION are set ahead so the launch gets past those checks.
        // IS_ENTER_HOME is removed so the user counts as never having been home.
        preferences().edit().putString("privacy_choice", "2").putString("IS_NEW_VERSION", "7.4.0").remove("IS_ENTER_HOME").commit();
        // This first launch's Intent is not used; the launch only brings the app up before signing
        // in.
        launchAndFollow(); // the app starts (its services with it), and the user signs in
        signIn();
        preferences().edit().remove(SharedPreferenceKey.RECORD_CITY_CODE).commit(); // no city chosen yet

        Intent guide = launchAndFollow();
        assertEquals(SCREENS + "GuidePageActivity", guide.getComponent().getClassName());
        Activity guidePage = Robolectric.buildActivity(Class.forName(SCREENS + "GuidePageActivity").asSubclass(Activity.class), guide).setup().get();
        ViewPager pager = guidePage.findViewById(R.id.guide_pager);
        // Jumps to the adapter's last page (count minus one), where the enter button is tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guidePage.findViewById(R.id.guide_enter).performClick();

        // Both the data URI and the resolved component of the started Intent are checked, so the
        // guide must route through the HOME link.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HOME, String.valueOf(home.getData()));
        assertEquals(SCREENS + "HomeActivity", home.getComponent().getClassName());
        Activity homePage = Robolectric.buildActivity(Class.forName(SCREENS + "HomeActivity").asSubclass(Activity.class), home).setup().get();
        assertFalse(homePage.isFinishing());

        // Home has been reached once now, so this third launch must route straight to HOME instead
        // of to the guide.
        Intent again = launchAndFollow();
        assertEquals(HOME, String.valueOf(again.getData()));
        assertEquals(SCREENS + "HomeActivity", again.getComponent().getClassName());
    }

    /** Opens the link as the app does (from the application) and starts the screen it routes to. */
    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigates from the Application, not from an activity, so the started Intent is read from
        // the shadow Application.
        Router.create(link).navigate(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(link + " opened nothing", next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Runs the main looper until the condition holds (8 s at most). */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Unlike LiveWait.waitUntil, each round here moves the looper on 50 ms but sleeps only 10
        // ms, and there is no final idle.
        long end = System.currentTimeMillis() + 8_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to post their answers to the main
            // looper.
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search of the view tree. It returns true as soon as a visible TextView's text
     * contains the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        // The loop condition also guards the cast: for a view that is not a ViewGroup, the loop
        // body never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        waitUntil(text + " on " + screen.getClass().getSimpleName(), () -> shows(screen.getWindow().getDecorView(), text));
    }

    @Test
    public void linksWithAnIdOpenTheRecordTheyName() throws Exception {
        signIn();
        // Each link names a record by id, and the wait passes only once the screen it opens shows
        // that record's text.
        waitForText(open("zhidao://zhidaovip.com/clearance/live/classroom?courseId=601"), "直播课堂：带看话术实战");
        waitForText(open("zdapp://zhidao/liveCourse/reward/fans?id=501&teacherName=陈老师"), "李华");
        waitForText(open("zdapp://zhidao/exam/reviews?fightId=802"), "向客户介绍楼盘的优势");
        waitForText(open("zdapp://zhidao/discovery/mockExam?intent_exam_id=301"), "本周交易流程要点小测");
        // current_tab=2 arrives as text, and with two categories loaded the pager must sit at
        // index 1. The tab value is therefore taken as one-based.
        ViewPager categories = open("zdapp://zhidao/discovery/videoCourse?current_tab=2").findViewById(R.id.vp_courses);
        // The categories arrive asynchronously, so the current item is only checked once the
        // adapter holds both of them.
        waitUntil("the video course categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        assertEquals(1, categories.getCurrentItem());
    }

    @Test
    public void theHomePopUpOpensTheUsableCoupons() throws Exception {
        signIn();
        Activity home = Robolectric.buildActivity(Class.forName(SCREENS + "HomeActivity").asSubclass(Activity.class)).setup().get();
        // Polled, because the pop-up appears only after the home page's requests have been
        // answered.
        waitUntil("the home pop-up", () -> OwnScreens.dialogOver(home) != null);
        Dialog popUp = OwnScreens.dialogOver(home);
        // Empties the queue of started Intents, so the next one read is the one the pop-up starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the home page opened itself
        }
        popUp.findViewById(R.id.img_content).performClick();

        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the pop-up opened nothing", coupons);
        Activity screen = Robolectric.buildActivity(Class.forName(coupons.getComponent().getClassName()).asSubclass(Activity.class), coupons)
                .setup().get();
        waitForText(screen, "新人课程券");
        // Only usable coupons may be listed, so the expired coupon's text must be absent.
        assertFalse(shows(screen.getWindow().getDecorView(), "过期课程券"));
    }

    @After
    public void dropGlide() throws InterruptedException {
        // the screens' answers are shown in this test, with its Glide, not in the next one
        OwnScreens.letLoadsEnd();
        // Glide is one per class loader: the home page's pictures leave one that holds this test's Application
        com.bumptech.glide.Glide.tearDown();
    }

    @Test
    public void aWebPushTappedWhenSignedOutOpensItsPageOverHome() throws Exception {
        // signed out, the push goes home with its link, and home opens it
        app.account.AccountManager.getInstance2().logout();
        // Empties the queue so the Intents read later come from the push and from home.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the guide that the sign-out opens
        }
        com.cydetec.sdk.push.bean.NewPushBean push = new com.cydetec.sdk.push.bean.NewPushBean(
                "", "新活动", "", backend.baseUrl() + "/files/web-bridge.html", "alert", "r-1", "");
        // Signed out, routing the push must start HomeActivity with the push's link rather than
        // opening the page directly.
        app.push2.PushHandler.getInstance().routePushAction(push);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SCREENS + "HomeActivity", home.getComponent().getClassName());
        Robolectric.buildActivity(Class.forName(SCREENS + "HomeActivity").asSubclass(Activity.class), home).setup();

        Intent opened;
        // Home may start several screens. The loop takes Intents until one carries the push's URL
        // as openUrl, or until the queue is empty and opened is null.
        do {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (opened != null && !push.actionUrl.equals(opened.getStringExtra("openUrl")));
        assertNotNull("home did not open the push's page", opened);
    }

    @Test
    public void aLinkFromAFragmentThatLeftItsScreenOpensNothing() {
        // a fragment's late callback routes with its activity, which is gone by then
        androidx.fragment.app.Fragment detached = new androidx.fragment.app.Fragment();
        // A Fragment that was never attached has a null activity, and navigate must return false
        // for it rather than throw.
        assertFalse(Router.create(HOME).navigate(detached.getActivity()));
    }
}
