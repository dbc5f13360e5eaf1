/*
 * Checks that BaseReceiver calibrates the app's clock again. A time-changed broadcast sets off a
 * server-time request. The test then pushes the elapsed clock ahead until the calibrated clock
 * runs more than 12 hours ahead of the wall clock. A date-changed broadcast must then bring it
 * back within a minute. drift() compares TimeUtils.getCurTimeMills with System.currentTimeMillis,
 * and the @After step puts TimeUtils2's offset back to 0 by reflection.
 */
package parts.base;

import android.app.Application;
import android.content.Intent;

import com.cydetec.zhidao.common.util.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import app.share.TimeUtils2;

import static org.junit.Assert.assertTrue;

/**
 * The clock job of BaseReceiver (in the manifest for the system's time-set and date-changed
 * broadcasts): when the device's clock or date changes, the app asks the server for its time again
 * (ConfigApiService.getServerTime), and its calibrated clock (TimeUtils.getCurTimeMills, which
 * follows the elapsed time from the last answer) shows the server's time again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockSyncTest {

    private static final long HOUR = 3_600_000L;

    /** How far the app's calibrated clock stands from the wall clock (the server's). */
    private static long drift() {
        // Positive when the calibrated clock is ahead. For example, one day of extra elapsed time
        // gives about 86,400,000.
        return TimeUtils.getCurTimeMills() - System.currentTimeMillis();
    }

    /**
     * Robolectric sets its elapsed clock back after each test, so a calibration made here would leave
     * the app's clock days behind for the tests that follow: leave it uncalibrated, as they find it.
     */
    @After
    public void uncalibrated() throws Exception {
        Field offset = TimeUtils2.class.getDeclaredField("serverTimeOffset");
        offset.setAccessible(true);
        // The field is static, hence the null receiver. 0 is the uncalibrated state that later
        // tests expect.
        offset.setLong(null, 0L);
    }

    @Test
    public void aChangeOfTheClockOrDateCalibratesTheAppsClockAgain() {
        // Started first so that the server-time request has a server to answer it.
        BaseTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();

        // The clock is set: once the server has answered, the app's clock follows the elapsed
        // time, so a day passing on it (and not on the wall clock) leaves it a day off.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        BaseTestSupport.waitUntil("the server's time", () -> {
            // Every poll advances the elapsed clock by a day. Drift passes 12 hours (43,200,000
            // ms) only once the server has answered and the calibrated clock follows the elapsed
            // time.
            ShadowSystemClock.advanceBy(Duration.ofDays(1));
            return drift() > 12 * HOUR;
        });

        // The date changes: the app asks again, and its clock shows the server's time.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // A minute of tolerance covers the time between the server's answer and the check.
        BaseTestSupport.waitUntil("the server's time again", () -> Math.abs(drift()) < 60_000L);
        assertTrue(Math.abs(drift()) < 60_000L);
    }
}
