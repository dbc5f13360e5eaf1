package parts.services;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.ZhidaoApplication;
import com.cydetec.zhidao.debug.activity.EnvironmentChooseActivity;
import com.cydetec.zhidao.net.ApiEnvironment;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.net.ApiConfig;
import okhttp3.Request;
import okhttp3.Response;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Debug tools (ExtendDebugToolsActivity, zdapp://zhidao/debug/index) in a debug build of the app, whose start
 * sets their trackers going: a crash that the app's handler catches shows in the crash list, a call of the
 * app's HTTP client in the network list, and the pages opened in the page list.
 */
@RunWith(RobolectricTestRunner.class)
// a debug build, in a process of its own (the app's HTTP client and the trackers are process singletons)
@Config(application = DebugToolsTest.DebugBuild.class, instrumentedPackages = "app.ui.ViewTracker")
public class DebugToolsTest {

    /** The app as a debug build starts it. */
    public static class DebugBuild extends ZhidaoApplication {
        static Thread.UncaughtExceptionHandler before;

        @Override
        public void onCreate() {
            before = Thread.getDefaultUncaughtExceptionHandler();
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    /** The debug build on a platform whose own handler of uncaught exceptions ends the process. */
    public static class DebugBuildOnThePlatform extends DebugBuild {
        static Thread.UncaughtExceptionHandler original;
        static final java.util.List<Throwable> ended = new java.util.ArrayList<>();

        @Override
        public void onCreate() {
            original = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended.add(e));
            super.onCreate();
        }
    }

    /** A crash that the app's handler keeps for the crash list still ends the process, as the platform does. */
    @Test
    @Config(application = DebugBuildOnThePlatform.class)
    public void aCrashStillEndsTheProcess() {
        try {
            IllegalStateException crash = new IllegalStateException("lesson list broke");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(DebugBuildOnThePlatform.ended.contains(crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(DebugBuildOnThePlatform.original);
        }
    }

    @Test
    public void theDebugToolsListCrashesCallsAndPages() throws Exception {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        try {
            ServicesTestSupport.backend();
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("lesson list broke"));
            String marker = "debugtools" + System.nanoTime();
            Request request = new Request.Builder().url(ApiConfig.getApiUrl() + "v1/config/serverTime?probe=" + marker)
                    .header("X-Login-Token", "visitor").build();
            try (Response response = RetrofitUtil.getHttpClientInstance().newCall(request).execute()) {
                response.body().string();
            }

            assertTrue(Router.create("zdapp://zhidao/debug/index").navigate(RuntimeEnvironment.getApplication()));
            Activity tools = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            String crashes = textOf(open(click(tools, R.id.tv_crash)));
            assertTrue(crashes, crashes.contains("lesson list broke"));
            String calls = textOf(open(click(tools, R.id.tv_net_info)));
            assertTrue(calls, calls.contains(marker));
            String pages = textOf(open(click(tools, R.id.tv_page_info)));
            assertTrue(pages, pages.contains("NetListActivity"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(DebugBuild.before);
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    /** The environment chosen in the debug tools is the one that the app starts with after the switch ends it. */
    @Test
    public void aSwitchedEnvironmentLastsIntoTheNextStart() throws Exception {
        String otherBackend = System.getProperty(Backend.URL_PROPERTY);
        Field instance = ApiConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            ServicesTestSupport.backend();
            Activity chooser = Robolectric.buildActivity(EnvironmentChooseActivity.class).setup().get();
            chooser.findViewById(R.id.btn_test).performClick();

            instance.set(null, null); // the process has ended: the next start makes the config anew
            assertEquals(ApiEnvironment.Environment_TEST, ApiConfig.getInstance().getEnvironment());
        } finally {
            instance.set(null, null);
            if (otherBackend == null) {
                System.clearProperty(Backend.URL_PROPERTY);
            } else {
                System.setProperty(Backend.URL_PROPERTY, otherBackend);
            }
        }
    }

    /** Taps a button of the debug tools (they take one tap in 800 ms) and gives the screen it starts. */
    private static Intent click(Activity tools, int id) throws InterruptedException {
        Thread.sleep(850);
        tools.findViewById(id).performClick();
        return shadowOf(tools).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        ServicesTestSupport.idleMainLooper();
        return activity;
    }

    private static String textOf(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
