/*
 * Base class for the live tests. It starts the backend once per class after resetting the IM and
 * RTC fakes, signs the learner in over HTTP and stores the login in AccountManager, and offers
 * view helpers. The app's answers come as callbacks on the main looper, so waitUntil runs that
 * looper until a condition holds, and tap and openGuide idle it after acting. openGuide keeps the
 * two controllers it builds, and closeGuide tears them down after each test, the room first.
 */
package parts.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.ke.data.process.service.BridgeSubProcessService;
import com.ke.live.R;
import com.ke.live.components.widget.tab.first.GuideTopTab;
import com.ke.live.components.widget.tab.first.GuideTopTabLayout;
import com.ke.training.intellect.page.ApproveInnerTrainingActivity;
import com.prirevio.process.service.MainProcessService;
import com.tencent.imsdk.ImCloud;
import com.tencent.trtc.RtcCloud;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import stubs.backend.Backend;

/**
 * The backend stand-in for the live part's tests, signing in, and waiting for the answers: the
 * app's callbacks come on the main looper, which a test runs until what it waits for has happened.
 */
public abstract class LiveTestSupport {

    /**
     * One backend per test class, shared by all its tests and read by subclasses through store()
     * and baseUrl().
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // The fakes are reset before the backend starts, so no members or publishers from a
        // previous class remain.
        ImCloud.reset();
        RtcCloud.reset();
        backend = Backend.startForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Set by openGuide and null when a test never opened the guide, in which case closeGuide skips
     * them.
     */
    private ActivityController<? extends Activity> approvePage;
    private ActivityController<ApproveInnerTrainingActivity> approveRoom;

    @After
    public void closeGuide() {
        // The room is closed before the page that started it, the reverse of opening; each field
        // is cleared so a second call does nothing.
        if (approveRoom != null) {
            approveRoom.pause().stop().destroy();
            approveRoom = null;
        }
        if (approvePage != null) {
            approvePage.pause().stop().destroy();
            approvePage = null;
        }
    }

    /**
     * The live guide as the app starts it: the learner signed in, the approve training page opened by its
     * route on the house (housedelId), its start tapped; the approve room that it opens (ApproveInnerTrainingActivity,
     * in the room's process) joins the room's live and starts the guide (IxmeRixManager2) in its container.
     * Gives the room once the guide shows there; the test's end closes both pages.
     */
    protected ApproveInnerTrainingActivity openGuide(String housedelId) throws Exception {
        signIn("13800000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance, so the guide does not stop at a permission request the test would
        // have to answer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the device's player knows the client's welcome (a short file of the stand-in)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/files/training-welcome.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // the two sides of the process bridge, bound as the system binds them: the room's process and the app's
        bind(app, BridgeSubProcessService.class);
        // Each bind registers its service's binder with the shadow application, so the app's
        // bindService calls connect to these instances.
        bind(app, MainProcessService.class);

        // Fixed city, business and level parameters around the house id; housedelId "42" gives
        // "...&housedelId=42&business=sale&level=1".
        String link = "zhidao://zhidaovip.com/approve/training/room?cityId=110000&housedelId=" + housedelId
                + "&business=sale&level=1";
        // navigate returns false when no page matches, and the assertion message shows the link.
        assertTrue(link, Router.create(link).navigate(app));
        // The shadow only records started intents. The activity is built from the intent's
        // component name, so the test follows whatever class the route picked.
        Intent pageIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the approve page", pageIntent);
        approvePage = Robolectric.buildActivity(Class.forName(pageIntent.getComponent().getClassName())
                .asSubclass(Activity.class), pageIntent).setup();
        TextView start = approvePage.get().findViewById(com.ke.training.R.id.tv_start);
        // The start button turns on only after the welcome audio; the media info above gives it
        // 500 ms and no preparation delay, so the shadow player can finish.
        waitUntil("the client's welcome", start::isEnabled);
        // a tap a second after the last one (the page drops taps within 0.8 s of another, by the wall clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(850);
        assertTrue(start.performClick());
        // Runs what the click posted, so the room's intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent roomIntent = shadowOf(approvePage.get()).getNextStartedActivity();
        assertNotNull("the approve room", roomIntent);

        approveRoom = Robolectric.buildActivity(ApproveInnerTrainingActivity.class, roomIntent).setup();
        ApproveInnerTrainingActivity room = approveRoom.get();
        ViewGroup container = room.getLiveContainer();
        // The container is read once; the wait then polls its children until the guide view has
        // been added.
        waitUntil("the guide in the room", () -> container != null && container.getChildCount() > 0);
        return room;
    }

    private static <T extends Service> void bind(Application app, Class<T> service) {
        // Creates the service and passes the binder from its onBind to the shadow application, so
        // a later bindService connects to this instance.
        T s = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                s.onBind(new Intent(app, service)));
    }

    /** The guide's top tab that shows the name, or null while there is none. */
    protected static View topTab(Activity activity, String name) {
        // Matches when one text view inside the tab shows exactly the name, since contains is
        // checked on the list, not on a joined string.
        for (View tab : topTabs(activity)) {
            if (texts(tab).contains(name)) {
                return tab;
            }
        }
        return null;
    }

    /** The guide's top tabs, in their order (none before the house's tabs have come). */
    protected static List<View> topTabs(Activity activity) {
        List<View> tabs = new ArrayList<>();
        GuideTopTabLayout layout = activity.findViewById(R.id.vr_guide_main_tab);
        // Empty until the tab layout exists and has its row; null covers activities without the
        // guide's layout.
        if (layout == null || layout.getChildCount() == 0) {
            return tabs;
        }
        // The layout's first child is taken as the row of tabs; only its GuideTopTab children
        // count, so any other views in the row are left out.
        ViewGroup row = (ViewGroup) layout.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof GuideTopTab) {
                tabs.add(row.getChildAt(i));
            }
        }
        return tabs;
    }

    /**
     * A finger's tap at the middle of the view, given to the activity's window (its decor view) as the
     * screen gives it: the tap reaches the view only where nothing drawn over it takes the touch.
     */
    protected static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (100, 200) of size 80 by 40 gives (140,
        // 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share the down time; the up comes 50 ms later, a short press and not a long
        // one.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatched from the decor view so the normal touch routing picks the target; a view
        // drawn on top that consumes the touch gets it instead.
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        // Recycled after dispatch because obtain takes the events from a shared pool.
        down.recycle();
        up.recycle();
        // The view posts its click on the up event, so the looper is run to deliver it before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the class in the tree under the view, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth first, children in order; the view itself is tested first, so a match at the root
        // is returned at once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in the tree under the view, in its order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView's own text is taken and its children are not searched; buttons and edit texts
        // count as TextViews.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Delegates to LiveWait, so test classes that do not extend this one wait the same way.
        LiveWait.waitUntil(what, condition);
    }

    /**
     * Logs the user in at the stand-in (the app's password-login call) and keeps the login as the app
     * does (the account manager's applyLoginInfo), so that the app's requests carry the user's token.
     */
    protected static LoginInfo signIn(String phone, String password) throws Exception {
        // A synchronous call on the test thread, so the login is stored before the method returns.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "/v1/login/password")
                .post(new okhttp3.FormBody.Builder().add("mobile", phone).add("password", password).build())
                .build();
        LoginInfo info;
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            // The body is read as text and mapped onto LoginInfo with Gson; the try block closes
            // the response.
            info = new com.google.gson.Gson().fromJson(response.body().string(), LoginInfo.class);
        }
        AccountManager.getInstance2().setPhone(phone);
        // The phone and the login go to the same account manager the app's requests read their
        // token from.
        AccountManager.getInstance2().applyLoginInfo(info);
        return info;
    }
}
