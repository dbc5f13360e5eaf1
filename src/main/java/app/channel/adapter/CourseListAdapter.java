/*
 * Shows courses in an AdapterView, one recycled row per course with a title, thumbnail, video
 * count, price block and live-status badge. Callers fill the backing list through setCourses or
 * addCourses and must then call notifyDataSetChanged themselves, because neither method does.
 * getView binds a row, fades in rows from the fourth on the first time they appear, and sets a
 * click that opens a detail screen chosen by course type. updatePrice, buildTitleSpan and
 * buildSizedText build the text the row shows.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseSingleInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.module.course.activity.CourseDetailV2;
import com.cydetec.zhidao.module.course.activity.LiveCourseDetailV2;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.image.url.ImageUrlManager;
import app.image2.ImageLoader2;
import text.span.CenteredImageSpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class CourseListAdapter extends BaseAdapter {

    /**
     * Created here and never reassigned, so setCourses and addCourses change this list in place.
     */
    private List<CourseSingleInfo> courses = new ArrayList<>();
    /**
     * Positions whose entry animation has already run. Entries are never removed, so each position
     * animates at most once for the life of this adapter, even after setCourses swaps the data.
     */
    private HashSet<Integer> expandedPositions = new HashSet<>();
    private Context context;

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CourseSingleInfo getItem(int position) {
        return courses.get(position);
    }

    public void addCourses(List<CourseSingleInfo> list) {
        this.courses.addAll(list);
    }

    /**
     * Replaces the contents but keeps the same list object. The null check never fails, because
     * the field is initialized and never reassigned.
     */
    public void setCourses(List<CourseSingleInfo> coursesTmp) {
        if (this.courses != null) {
            this.courses.clear();
            this.courses.addAll(coursesTmp);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used when a new row is inflated; for a recycled row it is
        // replaced by the one stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        final CourseSingleInfo course = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_course_sub_item, parent, false);
            viewHolder.itemView = convertView;
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_course_title);
            viewHolder.courseNum = (TextView) convertView.findViewById(R.id.tv_course_num);
            viewHolder.liveHint = (TextView) convertView.findViewById(R.id.tv_live_text_hint);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.img_pre);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.vipHint = (TextView) convertView.findViewById(R.id.tv_vip_hint);
            viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The first three positions never animate. A position of 3 or more animates once and is
        // then remembered in expandedPositions.
        if (position >= 3 && !expandedPositions.contains(position)) {
            expandedPositions.add(position); // 标记此位置已执行动画
            convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha0_1scale1_1_0_1));
        }

        // A new listener is set on every bind so the captured course matches the current position.
        // Type 0 opens the regular detail screen and type 1 the live one, both with the course id;
        // any other type does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course.getType() == 0) {
                    Intent intent = new Intent(context, CourseDetailV2.class);
                    intent.putExtra("courseId", course.getId());
                    CourseListAdapter.this.context.startActivity(intent);
                } else if (course.getType() == 1) {
                    Intent intent = new Intent(context, LiveCourseDetailV2.class);
                    intent.putExtra("courseId", course.getId());
                    CourseListAdapter.this.context.startActivity(intent);
                }
            }
        });
        viewHolder.title.setText(buildTitleSpan(course));
        // The tag holds the raw image URL last requested for this ImageView, so a recycled row
        // showing the same course skips a reload. It stores the original URL, not the thumbnail
        // URL built from it.
        String currentImageTag = (String) viewHolder.picture.getTag(); // 获取图片View的Tag
        if (currentImageTag == null || !currentImageTag.equals(course.getImageUrl())) {
            String imgUrl = ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.MIDDLE, course.getImageUrl());
            ImageLoader2.loadImageWithRadiusPlaceholder(context, imgUrl, R.drawable.icon_placeholder, R.drawable.icon_placeholder, viewHolder.picture, 2);
            viewHolder.picture.setTag(course.getImageUrl()); // 记录当前图片地址
        }
        viewHolder.courseNum.setText("共" + course.getVideoNo() + "个视频");
        updatePrice(course, viewHolder);
        // Only live courses (type 1) can show the badge. It is visible with its own text and
        // background for the in-live and replay states, and hidden for the before state and any
        // other state or type. Every branch sets visibility, so a recycled row never keeps a stale
        // badge.
        if (course.getType() == 1) {
            if (course.getState() == LiveStatusEnum.before.getStatus()) {
                viewHolder.liveHint.setVisibility(View.GONE);
            } else if (course.getState() == LiveStatusEnum.ing.getStatus()) {
                viewHolder.liveHint.setVisibility(View.VISIBLE);
                viewHolder.liveHint.setText(context.getResources().getString(R.string.live_course_hint_in_live));
                viewHolder.liveHint.setBackgroundColor(context.getResources().getColor(R.color.blue_0f88ee_75));
            } else if (course.getState() == LiveStatusEnum.rePlay.getStatus()) {
                viewHolder.liveHint.setVisibility(View.VISIBLE);
                viewHolder.liveHint.setText(context.getResources().getString(R.string.live_course_hint_replay_live));
                viewHolder.liveHint.setBackgroundColor(context.getResources().getColor(R.color.black_60));
            } else {
                viewHolder.liveHint.setVisibility(View.GONE);
            }
        } else {
            viewHolder.liveHint.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Chooses one of four layouts. A price of 0 or less hides all three price views. Otherwise, a
     * bought course shows only the bought label, and a vip price of -1 shows the price with a
     * smaller suffix. Any other vip price shows the struck-through price, the vip hint, and then
     * the vip price or the free label when it is 0. For example, price 99 with vip price 49 shows
     * 99 struck through and then 49 with the suffix.
     */
    private void updatePrice(CourseSingleInfo course, ViewHolder viewHolder) {
        if (course.getPrice() > 0) {
            if (course.isBuyOrNot()) {
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.vipHint.setVisibility(View.GONE);
                viewHolder.price.setText("已购买");
            } else if (course.getVipPrice() == -1) {
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.vipHint.setVisibility(View.GONE);
                viewHolder.price.setText(buildSizedText(String.valueOf(course.getPrice()), " 职贝", 10));
            } else {
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.oldPrice.setVisibility(View.VISIBLE);
                viewHolder.vipHint.setVisibility(View.VISIBLE);
                viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.oldPrice.setText("" + course.getPrice());
                if (course.getVipPrice() == 0) {
                    viewHolder.price.setText("免费");
                } else {
                    viewHolder.price.setText(buildSizedText(String.valueOf(course.getVipPrice()), " 职贝", 10));
                }
            }
        } else {
            viewHolder.price.setVisibility(View.GONE);
            viewHolder.oldPrice.setVisibility(View.GONE);
            viewHolder.vipHint.setVisibility(View.GONE);
        }
    }

    /**
     * For live courses, the title gets a two-character word and a space in front of it, and
     * characters 0 to 2 are covered by a centered live icon, so the icon takes that word's place
     * on screen. Other types return the title unchanged.
     */
    private SpannableString buildTitleSpan(CourseSingleInfo course) {
        if (course.getType() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_discovery_class_live);
            // The bounds are set to the drawable's minimum size so the image span has a size to
            // measure and draw.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            SpannableString spannableString = new SpannableString("直播 " + course.getTitle());
            spannableString.setSpan(imageSpan, 0, 2, 1);
            return spannableString;
        } else {
            return new SpannableString(course.getTitle());
        }
    }

    /**
     * 设置指定字符串size
     */
    private SpannableString buildSizedText(String allText, String endText, float size) {
        // Gives only the suffix an absolute size, in pixels converted from dp; the leading text
        // keeps the view's size. With allText "120" and endText " 职贝", index is 3 and the span
        // covers characters 3 to 6.
        int index = allText.length();
        SpannableString spannableString = new SpannableString(allText + endText);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtil2.dp2px(size));
        spannableString.setSpan(span, index, index + endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private class ViewHolder {
        TextView title;
        TextView courseNum;
        ImageView picture;
        TextView price;
        TextView vipHint;
        TextView oldPrice;
        TextView liveHint;
        View itemView;
    }
}
