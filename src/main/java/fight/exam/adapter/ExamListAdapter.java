/*
 * Binds exam entries into list rows. getView obtains a row holder, and bindView looks up that
 * row's views and fills in the title, score, cover image and creation time. It also chooses the
 * result badge and unread marker from the item's status and read flag. Tapping a row routes to a
 * waiting page for status 0, or to the result page with the item's id for status 1. markRead flips
 * a matching item to status 1 and read, then notifies the list so the row is bound again with the
 * new look.
 */
package fight.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.ExamDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;

public class ExamListAdapter extends BaseListAdapter<ExamDetailInfo> {
    /**
     * These view fields are reassigned in bindView for every row bound, and the update helpers
     * read them, so the helpers only work after bindView's lookups for the same row.
     */
    private ImageView imageExam;
    private TextView titleView;
    private TextView timeView;
    private MyRatingBar ratingBar;
    private TextView resultView;
    private View readStateView;

    public ExamListAdapter(Context context) {
        super(context);
    }

    /**
     * A readed value of 0 shows the marker and 1 hides it; any other value leaves the view as it
     * was, which on a reused row is the previous item's state.
     */
    private void updateReadState(int readed) {
        switch (readed) {
            case 0:
                readStateView.setVisibility(View.VISIBLE);
                break;
            case 1:
                readStateView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Status 0 always hides the marker through updateReadState(1), whatever readed holds, and
     * hides the rating with INVISIBLE so its space stays in the layout. Status 1 shows the rating
     * and follows readed. Any other status changes nothing, so a reused row keeps the previous
     * item's badge.
     */
    private void updateResultView(int status,int readed) {
        switch (status) {
            case 0:
                updateReadState(1);
                ratingBar.setVisibility(View.INVISIBLE);
                resultView.setBackgroundResource(R.drawable.rect_9fa6ab_hollow_corner_4);
                resultView.setTextColor(context.getResources().getColor(R.color.blue_081f2d));
                resultView.setText(context.getString(R.string.course_catalog_wait_result));
                break;
            case 1:
                ratingBar.setVisibility(View.VISIBLE);
                updateReadState(readed);
                resultView.setBackgroundResource(R.drawable.rect_0f88ee_hollow_corner_4);
                resultView.setTextColor(context.getResources().getColor(R.color.blue_0f88ee));
                resultView.setText(context.getString(R.string.course_catalog_show_result));
                break;
        }
    }

    /**
     * ctime is treated directly as epoch milliseconds and shown in the device's default time zone.
     * A new formatter is made on each call. If formatting throws, the warning is logged and an
     * empty string is returned, so the row shows no time.
     */
    private String formatTime(long ctime) {
        String time = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            long timeMillis = ctime ;
            time = format.format(new Date(timeMillis));
        } catch (Exception e) {
            LogUtil.w(ExamListAdapter.class.getSimpleName(), e.getMessage(), e);
        }
        return time;
    }

    private void bindView(ViewHolder holder, final ExamDetailInfo info) {
        imageExam = holder.findView(R.id.image_exam);
        titleView = holder.findView(R.id.tv_title);
        timeView = holder.findView(R.id.tv_time);
        resultView = holder.findView(R.id.tv_result);
        ratingBar = holder.findView(R.id.ratingbar);
        readStateView = holder.findView(R.id.view_read_state);
        // Runs after the six lookups because it writes to resultView, ratingBar and readStateView.
        updateResultView(info.getStatus(),info.getReaded());

        titleView.setText(info.getFightName());
        ratingBar.setScore(info.getScore());
        // A null or empty cover URL shows the placeholder straight away. Otherwise a middle-size
        // thumbnail URL is loaded with the placeholder used while loading and on error, and a
        // corner radius of 2.
        if (TextUtils.isEmpty(info.getCourseCoverUrl())) {
            imageExam.setImageResource(R.drawable.icon_placeholder);
        } else {
            String url = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, info.getCourseCoverUrl());
            ImageLoader2.loadImageWithRadius(context, url,
                    R.drawable.icon_placeholder,R.drawable.icon_placeholder, imageExam, 2);
        }
        timeView.setText(formatTime(info.getCtime()));

        // The listener is set again on every bind, so a reused row navigates for the item it now
        // shows. The status is read at click time, so a change made by markRead is seen without
        // rebinding.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.getStatus() == 0) {
                    Router.create("zdapp://zhidao/exam/submit_success")
                            .navigate(context);
                } else if (info.getStatus() == 1) {
                    Router.create("zdapp://zhidao/exam/result")
                            .with("fightId", info.getId())
                            .navigate(context);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_exam_list_item);
        ExamDetailInfo examDetailInfo = getItem(position);
        bindView(holder, examDetailInfo);
        return holder.getRootView();
    }

    /**
     * 标记已读
     *
     * @param fightId
     */
    public void markRead(int fightId) {
        // Does nothing for a null or empty list. Only the first item with a matching id is
        // updated, and the list is notified even when no id matched.
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ExamDetailInfo examDetailInfo = items.get(i);
                if (examDetailInfo.getId() == fightId) {
                    examDetailInfo.setStatus(1);
                    examDetailInfo.setReaded(1);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
}
