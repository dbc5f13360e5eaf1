package parts.services;

import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.crash.CrashListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.crash.CrashHandler;

import static org.junit.Assert.assertTrue;

/**
 * Debug tools: a crash that the app's handler catches is kept, and the crash list of the debug
 * tools shows its message and stack.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void aCaughtCrashShowsInTheCrashList() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new CrashHandler().install();
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("lesson list broke"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        CrashListActivity list = Robolectric.buildActivity(CrashListActivity.class).setup().get();
        String shown = ((TextView) list.findViewById(R.id.debug_record_content)).getText().toString();
        assertTrue(shown, shown.contains("lesson list broke"));
        assertTrue(shown, shown.contains("IllegalStateException"));
    }
}
