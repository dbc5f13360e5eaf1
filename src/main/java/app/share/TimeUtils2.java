/*
 * Converts chronometer text, dates and timestamps, and keeps a clock offset against the server.
 * syncServerTime fetches server time and stores its difference from SystemClock.elapsedRealtime in
 * a volatile field. getServerTimeMillis adds that offset back, and uses the device clock until a
 * sync succeeds. Failed syncs retry with growing delays, driven by a static failure counter. The
 * other helpers are stateless date math and formatting on Calendar and SimpleDateFormat in the
 * default time zone.
 */
package app.share;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Chronometer;

import app.tracking.EventTracker;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间校准工具
 */
public class TimeUtils2 {

    public static final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    public static final SimpleDateFormat chronoFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * 计算chronometer已计时的秒数
     */
    public static int getChronometerSeconds(Chronometer alertChronometer) {
        // Seven characters are read as H:MM:SS and five as MM:SS; e.g. "1:02:03" gives 3600+120+3
        // = 3723 and "02:03" gives 123, while any other length returns 0.
        String s = alertChronometer.getText().toString();
        int result = 0;
        if (s.length() == 7) {
            String[] array = s.split(":");
            int hour = Integer.parseInt(array[0]) * 3600;
            int minute = Integer.parseInt(array[1]) * 60;
            int second = Integer.parseInt(array[2]);
            result = hour + minute + second;
        } else if (s.length() == 5) {
            String[] array = s.split(":");
            int minute = Integer.parseInt(array[0]) * 60;
            int second = Integer.parseInt(array[1]);
            result = minute + second;
        }
        return result;
    }

    /**
     * Server time minus elapsedRealtime at the last successful sync; 0 means no sync has succeeded
     * yet.
     */
    private static volatile long serverTimeOffset;

    /**
     * 获取校准后的系统时间
     */
    public static long getServerTimeMillis(Context context) {
        // elapsedRealtime is not affected by wall-clock changes, so the sum follows server time:
        // server time 1,000,000 received at elapsed 400 gives offset 999,600, and at elapsed 1,400
        // this returns 1,001,000.
        return serverTimeOffset == 0 ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + serverTimeOffset;
    }

    /**
     * < summary>
     * 国际标准星期计算<br/>
     * // 周一是一星期的第一天<br/>
     * < /summary>
     */
    public static int getIsoWeekday(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Calendar numbers Sunday 1 through Saturday 7; subtracting 1 makes Monday 1 and Sunday 0,
        // and Sunday is then mapped to 7.
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek != 0 ? dayOfWeek : 7;
    }

    /**
     * 解析持续的时间
     */
    public static int parseDurationSeconds(String s) {
        // Null or empty text gives 0; otherwise the same H:MM:SS and MM:SS length rules as
        // getChronometerSeconds apply.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int result = 0;
        if (s.length() == 7) {
            String[] array = s.split(":");
            int hour = Integer.parseInt(array[0]) * 3600;
            int minute = Integer.parseInt(array[1]) * 60;
            int second = Integer.parseInt(array[2]);
            result = hour + minute + second;
        } else if (s.length() == 5) {
            String[] array = s.split(":");
            int minute = Integer.parseInt(array[0]) * 60;
            int second = Integer.parseInt(array[1]);
            result = minute + second;
        }
        return result;
    }

    /**
     * 获取当前时间开始的一天
     */
    public static Date getStartOfDay(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime();
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 时间是否在一周内
     */
    public static boolean isWithinOneWeek(long target, long now) {
        Date date = new Date(target);
        Date dateNow = new Date(now);
        // Compares whole days between the two local midnights, so a target at 23:59 yesterday and
        // now at 00:01 today are 1 day apart.
        long day = (getStartOfDay(dateNow).getTime() - getStartOfDay(date).getTime())
                / (24 * 60 * 60 * 1000);
        // A target on a later day than now is rejected; days 0 through 6 count as within the week.
        if (day < 0) {
            return false;
        }
        return Math.abs(day) < 7;
    }

    /**
     * 判断两个时间 是否是同一天
     */
    public static boolean isSameDay(long first, long second) {
        // Compares yyyy-MM-dd strings in the default time zone, so any two times on the same
        // calendar date match.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (simpleDateFormat.format(first).equals(simpleDateFormat.format(second))) {
            return true;
        }
        return false;
    }

    /**
     * 判断两个时间 是否是同一个年
     */
    public static boolean isSameYear(long first, long second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        if (simpleDateFormat.format(first).equals(simpleDateFormat.format(second))) {
            return true;
        }
        return false;
    }

    /**
     * 格式化时间戳为默认格式：yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(long timestamp) {
        return formatTime(timestamp, fullFormat);
    }

    /**
     * 格式化时间戳
     */
    public static String formatTime(long timestamp, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Failures counted since startup; it picks the retry delay and grows on every failure.
     */
    private static int syncRetryCount;

    /**
     * 同步服务器时间
     */
    public static void syncServerTime() {
        HttpRequestHelper.request("ConfigApiService:getServerTime",
                RetrofitUtil.createService(ConfigApiService.class).getServerTime(), new HttpCallback2<Long>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // Retries are scheduled only while the count is 0 through 5, so at most six
                // follow, waiting 1, 2, 4, 8, 16 and 32 units of executeDelayed's delay argument.
                if (syncRetryCount <= 5) {
                    ThreadUtils.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncServerTime();
                        }
                    }, (int) Math.pow(2, syncRetryCount));
                }
                syncRetryCount++;
                LogUtil.e(TimeUtils2.class.getSimpleName(), "syncServerTime failed");
            }

            @Override
            public void onSuccess(Long serverTime) {
                // A nonpositive value takes the failure path, including its retry and count
                // increment.
                if (serverTime <= 0) {
                    // 服务器时间无效时按失败处理
                    onFailure(null);
                    return;
                }
                serverTimeOffset = serverTime - SystemClock.elapsedRealtime();
                if (syncRetryCount > 0) {
                    // Reported only when a failure came before this success; the message carries
                    // the failure count so far.
                    EventTracker.getInstance().track("SYNC_TIME_SUCCEED", "INFO", "syncServerTime succeed: " + syncRetryCount);
                }
            }
        });
    }
}
