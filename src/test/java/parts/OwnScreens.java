/*
 * Two static helpers. One picks a screen's dialog out of Robolectric's process-wide list of shown
 * dialogs. The other pumps the main looper while the app's OkHttp dispatcher still has calls.
 */
package parts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test's own screens. Robolectric keeps the shown dialogs for the whole process, and an answer that
 * comes after a test has ended runs in the next one: a test takes the dialog over its own screen, as a
 * user sees only the screen in front of them, and lets the loads of its screens end before it ends.
 */
public final class OwnScreens {

    private OwnScreens() {
    }

    /** The dialog shown last over the screen that is still showing, or null. */
    public static Dialog dialogOver(Activity screen) {
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context is often a wrapper such as a themed context, so it is unwrapped
            // until an Activity or a non-wrapper is reached.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Matches the activity by identity. Later matches replace earlier ones, so the last
            // matching dialog in the list wins.
            if (context == screen && dialog.isShowing()) {
                over = dialog;
            }
        }
        return over;
    }

    /**
     * Runs the main looper until the app's requests are answered (10 s at most), so that their answers reach
     * this test's screens: a home page asks for its pop-up, which no test waits for, and an answer that came
     * later would show it while Robolectric sets up the next test, before that test has an Application.
     */
    public static void letLoadsEnd() throws InterruptedException {
        // a call ends after its answer is posted to the main looper, so the last run takes the last answer
        Dispatcher calls = RetrofitUtil.getHttpClientInstance().dispatcher();
        // The deadline is 10 000 ms from now; calls still running at that point are left as they
        // are.
        long end = System.currentTimeMillis() + 10_000;
        // Only calls made on this one client are counted.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives OkHttp's threads time to finish and post their answers.
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
