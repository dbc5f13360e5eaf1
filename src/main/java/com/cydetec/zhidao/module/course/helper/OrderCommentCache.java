/*
 * Singleton counter of comment choices for one order id. bindId resets the count when the id
 * changes, or when more than ten minutes have passed since the last reset. isTrigger cycles the
 * count 1, 2, 3, 0 and reports true at 3, while isTriggerV2 and isRequestDialogData test the count
 * against 2.
 */
package com.cydetec.zhidao.module.course.helper;

import com.cydetec.zhidao.common.util.TimeUtils;

public class OrderCommentCache {
    /**
     * 计数重置时间间隔(s)
     */
    private final static long TIME_COUNT = 10 * 60;
    /**
     * 每4个评教选择视为一次
     */

    private final static int THRESHOLD = 4;
    /**
     * 订单ID
     */

    private int id;
    /**
     * 阈值计数
     */

    private int count = 0;
    /**
     * 阈值计数刷新时间(ms)
     */

    private long deltaTime = 0;

    private static volatile OrderCommentCache mInstance;

    public static OrderCommentCache getInstance() {
        if (mInstance == null) {
            synchronized (OrderCommentCache.class) {
                if (mInstance == null) {
                    mInstance = new OrderCommentCache();
                }
            }
        }
        return mInstance;
    }

    public void bindId(int id) {
        //结合时间判断
        long currentTime = TimeUtils.getSystemTime(null);
        /**
         * 两种判断情况：如果id变化，count=0，deltaTime=currentTime
         * 如果id没有变化，检查当前时间和deltaTime的差值，如果大于10分钟，count=0，deltaTime=currentTime
         */
        if (this.id != id) {
            count = 0;
            this.id = id;
            deltaTime = currentTime;
        } else {
            // The difference is in milliseconds and is divided by 1000 to compare with the
            // 600-second window.
            if ((currentTime - deltaTime) / 1000 > TIME_COUNT) {
                count = 0;
                deltaTime = currentTime;
            }
        }
    }

    public boolean isTrigger() {
        // Starting from 0, successive calls give 1, 2, 3 (true) and then 0, after which the cycle
        // repeats.
        count = (count + 1) % THRESHOLD;

        if (0 == count) {
            // Zeroing the timestamp on wrap makes the next bindId for the same id see more than
            // ten minutes elapsed, so it resets the count and the timestamp.
            deltaTime = 0;
        }
        return (THRESHOLD - 1) == count;
    }

    public boolean isTriggerV2() {
        // Post-increment compares the old value. Starting from 0, calls return false, false, true,
        // false, and the count keeps growing, since it is not reduced modulo THRESHOLD.
        return count++ == (THRESHOLD - 2);
    }

    public boolean isRequestDialogData() {
        return count == (THRESHOLD - 2);
    }
}
