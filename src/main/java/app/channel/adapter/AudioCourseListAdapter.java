/*
 * Binds each audio course row in a list: cover image, expired mask, "new" badge, title colour, a
 * summary line of lesson counts and minutes, and a click handler. getView obtains a ViewHolder for
 * the row layout and hands it to bindItem, which both draws the row and installs the click. Expiry
 * is decided in one place, isExpired, and it drives the mask, the summary text and what a click
 * does. The course ids passed to addExtra on click are the same ids that containsExtra checks when
 * choosing the title colour.
 */
package app.channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dig.tracking.AnalyticsTracker;
import app.syvinex.BitFlags;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.user.AudioCourseListItemInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AudioCourseListAdapter extends BaseListAdapter<AudioCourseListItemInfo> {
    /**
     * Passed to BitFlags.isFlag40 on every click to decide whether the analytics event is sent.
     */
    private int moduleId;

    public AudioCourseListAdapter(Context context, int moduleId) {
        super(context);
        new SimpleDateFormat("m分钟");
        this.moduleId = moduleId;
    }

    private void bindItem(ViewHolder holder, final AudioCourseListItemInfo item) {
        ImageView cover = holder.findView(R.id.acli_cover);
        // A null or empty cover URL is replaced by an empty string, so toListUrl always gets a
        // non-null path; the placeholder drawable is passed for both the loading and the error
        // image.
        String coverUrl = TextUtils.isEmpty(item.getCoverUrl()) ? "" : item.getCoverUrl();
        ImageLoader2.load(context, ImageUrlManager.getInstance().toListUrl(ImagePathType.MIDDLE, coverUrl)
                , R.drawable.icon_placeholder, R.drawable.icon_placeholder, cover);

        holder.findView(R.id.acli_mask).setVisibility(isExpired(item) ? View.VISIBLE : View.GONE);
        ImageView promptView = holder.findView(R.id.acli_shangxin);
        // The badge shows only when getLatest() is exactly 1; any other value hides it.
        promptView.setVisibility(item.getLatest() == 1 ? View.VISIBLE : View.GONE);

        TextView titleTV = holder.findView(R.id.acli_title);
        titleTV.setText(item.getCourseTitle());
        titleTV.setTextColor(containsExtra(item.getCourseId()) ?
                context.getResources().getColor(R.color.grey_dddddd) : context.getResources().getColor(R.color.black_222222));
        TextView countTV = holder.findView(R.id.acli_info);
        StringBuilder sb = new StringBuilder();
        // Expired rows show only "已失效". Otherwise the line is built from the counts: 10 lessons
        // with 6 updated and 45 minutes gives "共10讲 | 已更新6讲 | 45分钟", while 10 of 10 updated gives
        // "共10讲 | 45分钟".
        if (isExpired(item)) {
            sb.append("已失效");
        } else {
            if (item.getArticleCount() == item.getUpdatedArticleCount()) {
                sb.append("共" + item.getArticleCount() + "讲");
            } else {
                sb.append("共" + item.getArticleCount() + "讲");
                sb.append(" | ");
                sb.append("已更新" + item.getUpdatedArticleCount() + "讲");
            }
            sb.append(" | ");
            sb.append(item.getMinutes() + "分钟");
        }
        countTV.setText(sb.toString());

        holder.getRootView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // An expired course only shows a toast; it is not opened and its id is not passed
                // to addExtra.
                if (isExpired(item)) {
                    ToastUtil.showToast("课程已下架");
                } else {
                    addExtra(item.getCourseId());

                    Router
                            .create("zdapp://zhidao/audioCourse/study")
                            .with("courseId", item.getCourseId())
                            .navigate(context);
                }

                // This check sits outside the expiry branch, so the event is sent for expired and
                // live courses alike.
                if (BitFlags.isFlag40(moduleId)) {
                    Map<String, Object> map = new HashMap();
                    map.put("zd_category1", "音频课");
                    AnalyticsTracker.getInstance().trackEvent("20261", "AppModuleClick", map);
                }
            }
        });
    }

    private boolean isExpired(AudioCourseListItemInfo item) {
        // A progress of 3 is the only value treated as expired.
        return item.getProgress() == 3;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AudioCourseListItemInfo item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_audio_course_list_item);
        bindItem(holder, item);
        return holder.getRootView();
    }

}
