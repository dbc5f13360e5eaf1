/*
 * Shows exam entries, each with its time window, submission state and tag icon, and opens the exam
 * screen for the tapped entry. getView binds one recycled row through bindView. bindView reads the
 * item's state, restrict flag and times, compares the end time with the server clock, and sets the
 * row's text, icons and click handler.
 */
package app.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamListItemInfo;
import com.cydetec.zhidao.module.examination.activity.NormalExamActivity;
import com.cydetec.zhidao.module.examination.helper.NormalExamState;

import app.share.TimeUtils2;
import app.ui.DebouncedClickListener;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExamListAdapter extends BaseListAdapter<ExamListItemInfo> {
    /**
     * Two patterns for the same date and time: the window pattern has a space before the hour and
     * the submit-time pattern does not.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    private SimpleDateFormat doneDateFormat = new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault());

    public ExamListAdapter(Context context) {
        super(context);
    }

    private void bindView(ViewHolder holder, ExamListItemInfo item) {
        TextView title = holder.findView(R.id.eli_title);
        title.setText(item.getName());

        ImageView imageView = holder.findView(R.id.img_tag);
        // Set back to visible on each bind because a recycled row may have hidden it in the branch
        // below.
        imageView.setVisibility(View.VISIBLE);
        TextView datetime = holder.findView(R.id.eli_datetime);
        if (item.isRestrict()) {
            datetime.setText(dateFormat.format(new Date(item.getBeginTime())) + " - " + dateFormat.format(new Date(item.getEndTime())));
        } else {
            datetime.setText("不限时");
        }

        TextView submit = holder.findView(R.id.eli_submit);
        if (NormalExamState.考试结束.getCode() == item.getState()) {
            holder.findView(R.id.rl_submit).setVisibility(View.VISIBLE);
            submit.setText(doneDateFormat.format(new Date(item.getDoneTime())) + "交卷");
            imageView.setImageResource(R.mipmap.icon_already_commit);
        } else {
            holder.findView(R.id.rl_submit).setVisibility(View.GONE);
            // A restricted, unsubmitted exam whose end time has reached the server time gets the
            // not-submitted tag; an unrestricted or still-open exam shows no tag.
            if (item.getEndTime() <= TimeUtils2.getServerTimeMillis(null) && item.isRestrict()) {
                imageView.setImageResource(R.mipmap.icon_no_commit);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // The debounced listener opens NormalExamActivity with the exam id under "examId". It is
        // rebound on each bind so a recycled row opens its current exam.
        holder.getRootView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                Intent intent = new Intent(context, NormalExamActivity.class);
                intent.putExtra("examId", item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_examination_list_item);

        ExamListItemInfo item = getItem(position);
        bindView(holder, item);

        return holder.getRootView();
    }
}
