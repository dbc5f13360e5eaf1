/*
 * Launches whatever activity the manifest declares for MAIN and LAUNCHER in the app's package and
 * drives the main looper to follow the privacy flow. Each test begins with the privacy answers and
 * the login state cleared. A first start must show the privacy dialog after a second, and both
 * accepting and declining must still route to the home URI. A saved acceptance skips the dialog,
 * and a decline makes it show again on the next launch. The stub backend is started once for the
 * class.
 */
package parts.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.router2.RouterEnv;
import com.cydetec.zhidao.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * (This test names no class of the app but the router's table and the login state: the app's classes
 * are reached as the app reaches them, from the manifest, so that the test compiles whatever else is
 * in the build.)
 *
 * The app's start: the launcher activity from the manifest asks for the privacy protocol on a
 * first start and, once it is answered, goes on to the home route; after that it goes there
 * without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    /**
     * Both the started intent's data and the route table lookup are compared against this URI.
     */
    private static final String HOME = "zdapp://zhidao/home/index";

    @BeforeClass
    public static void startBackend() {
        Backend.startForApp();
    }

    /** The app's preferences (app.share.PreferenceHelper). */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zhidao_preferences", Context.MODE_PRIVATE);
    }

    @Before
    public void freshStart() {
        // the app's singletons outlive a test: forget the answers of an earlier one, and a login that
        // an earlier test made (a start of a signed-in user may show the guide instead)
        preferences().edit().remove("privacy_choice").remove("IS_NEW_VERSION").commit();
        app.share.LoginManager.getInstance().clearLoginState();
        // Glide is one per class loader: drop the one that holds an earlier test's Application
        com.bumptech.glide.Glide.tearDown();
    }

    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to the app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // The first match is taken, so a second launcher activity in the manifest would go
        // unnoticed.
        String name = found.get(0).activityInfo.name;
        intent.setComponent(new ComponentName(app.getPackageName(), name));
        // The class is loaded by name and checked to be an Activity, and it gets the intent with
        // its component set, as a launcher would send it.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void runFor(long millis) {
        // Advances the main looper's clock by the given time and runs what was posted within it;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The privacy protocol dialog (app.dialog.PrivacyProtocolDialog) if it shows. */
    private static DialogFragment privacyDialog(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts only if its dialog is showing and contains the accept
            // button, so other dialogs the splash shows are not taken for it.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()
                    && ((DialogFragment) fragment).getDialog().findViewById(R.id.dialog_privacy_protocol_ok) != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void assertRoutedHome(Activity splash) throws InterruptedException {
        // a splash page cached from an earlier start shows first: its countdown ticks on a pool
        // thread in real seconds, so the looper is run until the splash finishes (at most 6 s)
        for (long end = System.currentTimeMillis() + 6000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Read from the application's shadow and consumed, so a later launch in the same test
        // checks its own start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        assertEquals(HOME, String.valueOf(next.getData()));
        // the home page, as the app's route table (M_businessRouteTableHelper, loaded by the Application) names it
        assertEquals("com.cydetec.zhidao.module.homepage.activity.HomeActivity", RouterEnv.instance().routeTable.search(HOME).target);
        // The started component must equal the route's target, which ties the intent to the route
        // table instead of to a fixed class.
        assertEquals(RouterEnv.instance().routeTable.search(HOME).target, next.getComponent().getClassName());
        assertTrue(next.hasExtra("scheme_url"));
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the home page starts in a cleared task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartAsksForPrivacyThenGoesHome() throws Exception {
        Activity splash = launch();
        // Nothing shows at once; the dialog is expected only after the looper has run for a
        // second.
        assertNull(privacyDialog(splash));
        runFor(1000);

        DialogFragment dialog = privacyDialog(splash);
        assertNotNull("no privacy dialog on a first start", dialog);
        dialog.getDialog().findViewById(R.id.dialog_privacy_protocol_ok).performClick();
        // Accepting stores the choice "2" and the version marker, the same two values the
        // later-start test seeds to skip the dialog.
        assertEquals("2", preferences().getString("privacy_choice", ""));
        assertEquals("7.4.0", preferences().getString("IS_NEW_VERSION", ""));

        runFor(1000);
        assertRoutedHome(splash);
    }

    @Test
    public void laterStartGoesHomeWithoutAsking() throws Exception {
        // Seeds the values that an accepted first start leaves.
        preferences().edit().putString("privacy_choice", "2").putString("IS_NEW_VERSION", "7.4.0").commit();

        Activity splash = launch();
        runFor(2000);
        assertNull(privacyDialog(splash));
        assertRoutedHome(splash);
    }

    @Test
    public void declinedPrivacyIsAskedAgainOnTheNextStart() throws Exception {
        Activity splash = launch();
        runFor(1000);
        // If no dialog has shown, privacyDialog returns null and this line throws a
        // NullPointerException.
        privacyDialog(splash).getDialog().findViewById(R.id.dialog_privacy_protocol_cancel).performClick();
        runFor(1000);
        // Declining still routes home.
        assertRoutedHome(splash);

        // The second launch runs without clearing the preferences, so it sees whatever the decline
        // stored.
        Activity again = launch();
        runFor(1000);
        assertNotNull("a declined protocol is not asked again", privacyDialog(again));
    }
}
