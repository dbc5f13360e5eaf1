/*
 * Shows study history as one row per day, each with a date label, the day's duration text and a
 * stack of record views built from the day's items. getView binds a recycled or new ViewHolder
 * through bindDay, which also writes the computed date label back into the day item.
 */
package study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.StudyRecordDayItemInfo;
import com.cydetec.zhidao.bean.study.StudyRecordItemInfo;
import com.cydetec.zhidao.module.study.view.StudyModuleRecordItem;
import com.cydetec.zhidao.common.util.TimeUtils;
import app.share.TimeUtils2;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class StudyRecordAdapter extends BaseListAdapter<StudyRecordDayItemInfo> {

    public StudyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) == null) {
            return null;
        }
        StudyRecordDayItemInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_study_list_item);
        bindDay(holder, item);
        return holder.getRootView();
    }

    private void bindDay(ViewHolder holder, StudyRecordDayItemInfo item) {
        TextView tv_durtion = holder.findView(R.id.tv_durtion);
        // Rows whose learnDate is 60000 ms or less are hidden.
        holder.getRootView().setVisibility(item.getLearnDate() > 60000 ? View.VISIBLE : View.GONE);
        tv_durtion.setText(item.getDurationTxt());

        TextView tv_date = holder.findView(R.id.tv_date);
        String date = "";
        // 判断是否是当天
        if (TimeUtils.isTheSameDay(item.getLearnDate(), TimeUtils2.getServerTimeMillis(null))) {
            date = "今天";
        } else {
            date = TimeUtils.milliseconds2String(item.getLearnDate(), "yyyy年MM月dd日");
        }
        item.setDate(date);
        tv_date.setText(date);

        LinearLayout ll_item_group = holder.findView(R.id.ll_item_group);
        // Emptied on every bind because a recycled row still holds the previous day's record
        // views.
        ll_item_group.removeAllViews();
        // item为空，直接返回
        if (CollectionUtil.isEmpty(item.getItems())) {
            return;
        }
        // Only the last record gets true; for example, three items are set with false, false,
        // true.
        for (int j = 0; j < item.getItems().size(); ++j) {
            StudyModuleRecordItem recordView = new StudyModuleRecordItem(context);
            StudyRecordItemInfo info = item.getItems().get(j);
            recordView.setData(info, j == item.getItems().size() - 1);
            ll_item_group.addView(recordView);
        }
    }
}
