/*
 * Singleton that splits the time left until an end time into days, hours, minutes and seconds,
 * returned as a map under the keys D, H, M and S. hint takes the current time from TimeUtils and
 * works in whole seconds. The hour value changes meaning at 48 hours: above that it is the hours
 * beyond whole days, and at or below it it is the total hours.
 */
package com.cydetec.zhidao.module.course.helper;

import android.content.Context;

import com.cydetec.zhidao.common.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class LimitEnjoyTimeHelper {
    public static String D = "DAY", H = "HOUR", M = "MINUTES", S = "SECONDS";
    /**
     * All values are counts of seconds. MINUTES (60) is the divisor that turns leftover seconds
     * into minutes.
     */
    private int SECONDS = 60, MINUTES = 60, HOUR = 60 * 60, DAY = 60 * 60 * 24, HOURS_48 = 60 * 60 * 48;

    public static volatile LimitEnjoyTimeHelper mInstance;

    private LimitEnjoyTimeHelper() {
    }

    public static LimitEnjoyTimeHelper getInstance() {
        if (mInstance == null) {
            synchronized (LimitEnjoyTimeHelper.class) {
                if (mInstance == null) {
                    mInstance = new LimitEnjoyTimeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: 50 h 5 min 7 s is 180307 s, which is above 48 h, so the map holds D=2,
     * H=7507/3600=2, M=307/60=5 and S=7. For 30 h (108000 s), D=1 and H=30.
     */
    public Map<String, Integer> hint(Context context, long endTime) {
        long currentTime = TimeUtils.getSystemTime(context);
        long cha = endTime - currentTime;
        // Milliseconds become whole seconds, and a time already past is clamped to 0, so every
        // part is 0.
        int delta_s = (int) (Math.max(0, cha) / 1000);
        Map<String, Integer> result = new HashMap<>();
        result.put(D, day(delta_s));
        result.put(H, hour(delta_s, delta_s > HOURS_48));
        result.put(M, min(delta_s));
        result.put(S, second(delta_s));
        return result;
    }

    private int day(int delta_s) {
        return delta_s / DAY;
    }

    private int hour(int delta_s, boolean from_48) {
        if(from_48) {
            return (delta_s % DAY) / HOUR;
        }
        else {
            return delta_s / HOUR;
        }
    }

    private int min(int delta_s) {
        return ((delta_s % DAY) % HOUR) / MINUTES;
    }

    private int second(int delta_s) {
        // The seconds left over after whole minutes, from 0 to 59.
        return ((delta_s % DAY) % HOUR) % MINUTES;
    }
}
