/*
 * A list entry showing a time divider: the constructor formats the timestamp once with a Chinese
 * date pattern and 12-hour time and keeps the string. getType returns 2, the code MessageList uses
 * to recognize dividers.
 */
package com.cydetec.zhidao.module.chat.discussion;

import com.cydetec.zhidao.module.chat.discussion.interfaces.ChatItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeItem implements ChatItem {
    private String time;

    public TimeItem(long timestamp) {
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy年M月d日 a h:mm", Locale.CHINA);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);

        time = fullFormat.format(timestamp);
        String todayDateStr = dateFormat.format(new Date());
        // 当天的时间只显示时分
        if (time.substring(0, todayDateStr.length()).equals(todayDateStr)) {
            // Stripping the date leaves the leading space, e.g. " 下午 3:05".
            time = time.substring(todayDateStr.length());
        }
    }

    public String getTimeText() {
        return time;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Returns 0 rather than the formatted moment, so a divider compared by MessageList counts as
     * time 0.
     */
    @Override
    public long getTimeStamp() {
        return 0;
    }
}
