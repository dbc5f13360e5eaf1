/*
 * A horizontal strip of day cells. setData drops the old cells and adds one TextView per entry, in
 * list order, showing the date as month.day in a color chosen by the finish flag.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseAchieveInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每日练习的完成情况：一天一格，显示日期，完成的天标蓝。
 */
public class DailyAchieveView extends LinearLayout {

    public DailyAchieveView(Context context) {
        this(context, null);
    }

    public DailyAchieveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<DailyExerciseAchieveInfo> list) {
        // The strip is cleared before the null check, so a null list leaves it empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        // "M.d" gives no leading zeros; info.getDate() is read as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("M.d", Locale.getDefault());
        for (DailyExerciseAchieveInfo info : list) {
            TextView day = new TextView(getContext());
            day.setGravity(Gravity.CENTER);
            day.setText(format.format(new Date(info.getDate())));
            // Only a finish value of exactly 1 is blue; any other value is grey.
            day.setTextColor(getResources().getColor(info.getFinish() == 1 ? R.color.blue_0f88ee : R.color.black_999999));
            // Zero width with a weight of 1 splits the row evenly, so seven entries each take a
            // seventh.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
