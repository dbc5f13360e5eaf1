/*
 * Runs the whole start as one JUnit test that asserts nothing; its output is standard out and a
 * PNG. The backend is started first and stopped in finally, whatever fails. The launcher activity
 * is resolved from the manifest through the package manager and taken through its full lifecycle.
 * The paused main looper is then advanced by RUN_FOR so that delayed tasks run before the screen
 * is read.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in on loopback and
 * points the app at it, lets Robolectric create the manifest's Application, launches the
 * manifest's launcher activity, runs the main looper through the splash delays, then prints the
 * visible texts of the screen it shows (and of its dialog) and saves a picture of it to
 * target/start/screen.png.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** How long the launcher lets the app run: past the splash screen's delays. */
    private static final Duration RUN_FOR = Duration.ofSeconds(2);

    @Test
    public void start() throws Exception {
        // Started first and stopped in the finally block, so it runs for the whole start even when
        // a step throws.
        Backend backend = Backend.startForApp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The same query a home screen uses: MAIN action and LAUNCHER category, limited to
            // this package.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            // If there are several launcher activities, the first one the package manager returns
            // is used.
            String name = found.get(0).activityInfo.name;
            launch.setComponent(new ComponentName(app.getPackageName(), name));
            // asSubclass throws ClassCastException when the class is not an Activity.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);

            // setup runs create, start, postCreate and resume, then makes the window visible.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // The main looper is paused, so delayed posts run only as idleFor moves its clock
            // forward. Two seconds runs everything due by then.
            shadowOf(Looper.getMainLooper()).idleFor(RUN_FOR);

            // The screen reported is the launcher activity itself, even when it has started
            // another; the next intent is only named in the log line.
            Activity shown = activity;
            // peekNextStartedActivity reads the intent without removing it from Robolectric's
            // queue.
            Intent next = shadowOf(app).peekNextStartedActivity();
            System.out.println("[start] " + app.getClass().getName() + " started " + name
                    + (next == null ? "" : ", which started " + next));
            View window = shown.getWindow().getDecorView();
            Dialog dialog = shownDialog(shown);

            System.out.println("[start] screen " + shown.getClass().getSimpleName() + ":");
            printTexts(window);
            if (dialog != null) {
                System.out.println("[start] dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            File png = new File("target/start/screen.png");
            // The dialog's decor view is passed separately because a dialog has its own window,
            // outside the activity's view tree.
            savePicture(window, dialog == null ? null : dialog.getWindow().getDecorView(), png);
            System.out.println("[start] picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /** The dialog that a DialogFragment of the screen shows, if one is showing. */
    private static Dialog shownDialog(Activity activity) {
        // Only support-library fragments are searched, so a plain Activity reports no dialog.
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                // The first showing dialog is returned. Fragments whose dialog is not created or
                // not showing are skipped.
                if (dialog != null && dialog.isShowing()) {
                    return dialog;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and whitespace-only texts are left out.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        // Depth-first in child order, which follows the order of the layout.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The screen's window, dimmed under its dialog's window where one shows, drawn centred. */
    private static void savePicture(View window, View dialog, File file) throws Exception {
        // At 360 x 640 dp and xhdpi (2 px per dp), the window is 720 x 1280 px. A window with
        // width or height 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        // A dialog that is not laid out yet has width 0, so it is skipped rather than drawn in the
        // wrong place.
        if (dialog != null && dialog.getWidth() > 0) {
            // Alpha 178 of 255 lays about 70% black over the screen.
            canvas.drawColor(Color.argb(178, 0, 0, 0));
            canvas.save();
            // For example, a 600 x 400 dialog on a 720 x 1280 window is drawn at (60, 440).
            canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            // restore undoes the translate, so the canvas is back at the screen's origin.
            canvas.restore();
        }
        // The relative path resolves against the working directory, so target/start is created
        // there first.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
