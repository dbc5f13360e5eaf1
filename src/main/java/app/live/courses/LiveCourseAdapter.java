/*
 * Feeds a list of live courses split into a recent group (status 0 or 1) and a past group (status
 * 2 or 3), each led by a title row. setCourses rebuilds the rows from a first page and records the
 * server total. appendCourses adds later pages and relies on the totalCount, recentCount and
 * hasPastSection state that setCourses left, which keeps the title counts consistent. getView
 * inflates a title or course layout for each row type. It fills course rows with cover, start-time
 * label, live tag, learner count and price, and makes them open the course detail page on tap.
 */
package app.live.courses;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.ShapeImageView;

import app.share.TimeUtils2;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import app.image.url.ImageUrlManager;

import app.image2.ImageLoader2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 直播列表适配器
 *
 */
public class LiveCourseAdapter extends BaseListAdapter<LiveCourseAdapter.LiveListItem> {

    /**
     * Start-time formats used by getView: month-day for courses more than a week away, and today,
     * this-week and next-week forms for nearer ones; the last two print the weekday name through
     * EEE.
     */
    SimpleDateFormat monthDayFormat;
    SimpleDateFormat todayFormat;
    SimpleDateFormat thisWeekFormat;
    SimpleDateFormat nextWeekFormat;
    /**
     * True once a past-section title row exists, so appendCourses adds that title only once.
     */
    boolean hasPastSection;

    /**
     * Server-reported total of courses, set by setCourses; the past title count is this minus
     * recentCount.
     */
    private int totalCount;
    /**
     * Number of recent courses shown so far, grown by appendCourses and used for both title
     * counts.
     */
    private int recentCount;

    public LiveCourseAdapter(Context context) {
        super(context);
        monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        todayFormat = new SimpleDateFormat("今天 HH:mm");
        thisWeekFormat = new SimpleDateFormat("本EEE HH:mm");
        nextWeekFormat = new SimpleDateFormat("下EEE HH:mm");
        hasPastSection = false;
        totalCount = 0;
        recentCount = 0;
    }

    /**
     * Counts above 9999 are shown in units of ten thousand with up to two decimals, e.g. 15000
     * gives 1.5万 and 10000 gives 1万; 9999 and below are printed as is.
     */
    private String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (count > 9999) {
            return df.format(count / 10000f) + "万";
        } else {
            return "" + count;
        }
    }

    /**
     * Appends a suffix chosen by live status to the formatted learner count: 0 uses the booked
     * string, 1 the watching string, 2 and 3 the watched string, and any other status falls back
     * to the watching string.
     */
    private String describeLearners(LiveCourseInfo info) {
        String base = formatCount(info.getLearningCount());
        int status = info.getLiveStatus();
        if (status == 0) {
            return base + context.getResources().getString(R.string.live_course_booth_book_people);
        } else if (status == 1) {
            return base + context.getResources().getString(R.string.live_course_booth_watching_people);
        } else if (status == 2) {
            return base + context.getResources().getString(R.string.live_course_booth_watched_people);
        } else if (status == 3) {
            return base + context.getResources().getString(R.string.live_course_booth_watched_people);
        } else { //未知状态
            return base + context.getResources().getString(R.string.live_course_booth_watching_people);
        }

    }

    /**
     * Returns true when date2 is before a cutoff at the start of date1's day plus (8 minus
     * getIsoWeekday(date1)) days; e.g. a weekday value of 3 puts the cutoff 5 days after midnight
     * of date1. A null date gives false. Only this upper bound is checked, and getView calls it
     * only after the one-week and same-day tests.
     */
    private Boolean isWithinSameWeek(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;

        Date startOfWeek = TimeUtils2.getStartOfDay(date1);
        int daysLeft = 7 - TimeUtils2.getIsoWeekday(date1) + 1;
        long millis = startOfWeek.getTime() + daysLeft * 3600 * 24 * 1000;

        if (date2.getTime() < millis) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns left + right with only the right part resized to size dp in pixels; for "30" and "
     * 职贝" the span covers indexes 2 to 5, so the number keeps the TextView's own size.
     */
    private SpannableString buildSizedSpan(String left, String right, float size) {
        int len = left.length();
        String concat = left + right;
        SpannableString span = new SpannableString(concat);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil2.dp2px(size)), len, right.length() + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Adds a later page after the existing rows without clearing them. Courses are split by status
     * as in setCourses, and statuses outside 0 to 3 are dropped.
     */
    public void appendCourses(List<LiveCourseInfo> courses) {
        List<LiveCourseInfo> recentCourses = new ArrayList<>();
        List<LiveCourseInfo> pastCourses = new ArrayList<>();
        for (LiveCourseInfo item : courses) {
            if (item.getLiveStatus() == 0 ||
                    item.getLiveStatus() == 1) {
                recentCourses.add(item);
            } else if (item.getLiveStatus() == 2 ||
                    item.getLiveStatus() == 3) {
                pastCourses.add(item);
            }
        }

        if (!recentCourses.isEmpty()) {
            for (LiveCourseInfo liveInfo : recentCourses) {
                LiveListItem item = new LiveListItem();
                item.setViewType(1);
                item.setInfo(liveInfo);
                items.add(item);
            }
            // recentCount is a running total across pages, and the header at position 0 is updated
            // in place. items cannot be empty here because rows were just added.
            recentCount += recentCourses.size();
            // The item at position 0 is the recent-section title only when setCourses added one.
            if ("近期直播".equals(items.get(0).getTitle())) {
                items.get(0).setCount(recentCount);
            }
        }

        if (!pastCourses.isEmpty()) {
            // The past title is created only on the first page that has past courses. Its count is
            // totalCount minus the recent courses seen so far, e.g. a total of 20 with 3 recent
            // gives 17.
            if (!hasPastSection) {
                LiveListItem item = new LiveListItem();
                item.setViewType(0);
                item.setTitle("往期直播");
                item.setCount(totalCount - recentCount);

                items.add(item);
            }
            for (LiveCourseInfo liveInfo : pastCourses) {
                LiveListItem item = new LiveListItem();
                item.setViewType(1);
                item.setInfo(liveInfo);
                items.add(item);
            }
            hasPastSection = true;
        }

        // The whole list is redrawn because both the appended rows and a title count may have
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        LiveListItem item = getItem(position);
        return item.getViewType();
    }

    /**
     * ListView requires every getItemViewType result to lie in 0 to getViewTypeCount()-1. Title
     * rows use 0 and course rows 1, so adding a new row type means raising this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        final LiveListItem item = getItem(position);
        // Course rows (type 1) use the item layout and every other type the title layout. ListView
        // passes a convertView only from rows of the same view type.
        if (item.getViewType() == 1) {
            vHolder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_live_courses_activity_item);
        } else {
            vHolder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_live_courses_activity_title);
        }
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                final LiveCourseInfo course = item.getInfo();
                ShapeImageView imgLiveCourse = vHolder.getRootView().findViewById(R.id.img_cover);
                String coverUrl = ImageUrlManager.getInstance().toCardUrl(ImagePathType.LARGE, course.getCoverUrl());
                ImageLoader2.load(context, coverUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, imgLiveCourse);

                TextView tv_time = vHolder.getRootView().findViewById(R.id.tv_time);
                // Only recent courses (status 0 or 1) show a start time; past courses hide it.
                if (course.getLiveStatus() > 1) {
                    tv_time.setVisibility(View.GONE);
                } else {
                    tv_time.setVisibility(View.VISIBLE);
                    // A start within a week of server time gets a bold 18sp dark label; later
                    // starts get a normal 14sp grey month-day label. Colour, size and typeface are
                    // set in both branches because recycled views keep the previous row's styling.
                    if (TimeUtils2.isWithinOneWeek(TimeUtils2.getServerTimeMillis(context), course.getLiveBegin())) {
                        tv_time.setTextColor(context.getResources().getColor(R.color.black_333333));
                        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        tv_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        if (TimeUtils2.isSameDay(course.getLiveBegin(), TimeUtils2.getServerTimeMillis(context))) {
                            tv_time.setText(todayFormat.format(course.getLiveBegin()));
                        } else if (isWithinSameWeek(new Date(TimeUtils2.getServerTimeMillis(context)), new Date(course.getLiveBegin()))) {
                            tv_time.setText(thisWeekFormat.format(course.getLiveBegin()));
                        } else {
                            tv_time.setText(nextWeekFormat.format(course.getLiveBegin()));
                        }
                    } else {
                        tv_time.setTextColor(context.getResources().getColor(R.color.black_999999));
                        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        tv_time.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                        tv_time.setText(monthDayFormat.format(course.getLiveBegin()));
                    }
                }

                TextView liveTagView = vHolder.getRootView().findViewById(R.id.tv_live_tag);
                // The live and replay statuses come from LiveStatusEnum. Any other status hides
                // the tag, which also clears a tag left on a recycled view.
                if (course.getLiveStatus() == LiveStatusEnum.ing.getStatus()) {
                    liveTagView.setVisibility(View.VISIBLE);
                    liveTagView.setText("正在直播");
                    liveTagView.setBackgroundResource(R.mipmap.icon_livelist_being);
                } else if (course.getLiveStatus() == LiveStatusEnum.rePlay.getStatus()) {
                    liveTagView.setVisibility(View.VISIBLE);
                    liveTagView.setText("回看直播");
                    liveTagView.setBackgroundResource(R.mipmap.icon_livelist_playback);
                } else {
                    liveTagView.setVisibility(View.GONE);
                }

                TextView tv_title = vHolder.getRootView().findViewById(R.id.tv_title);
                tv_title.setText(course.getTitle());

                TextView tv_course_people = vHolder.getRootView().findViewById(R.id.tv_course_people);
                tv_course_people.setText(describeLearners(course));

                TextView tv_price = vHolder.getRootView().findViewById(R.id.tv_price); //原价
                TextView tv_course_vipprice = vHolder.getRootView().findViewById(R.id.tv_course_vipprice);
                // Price rules: a price of zero or less shows free, and a paid course already
                // bought shows bought. A vipPrice of -1 shows only the price with a smaller unit.
                // Otherwise the original price is struck through next to the member price, or next
                // to a free member label when vipPrice is 0.
                if (course.getPrice() > 0) { //收费
                    if (course.isBuyOrNot()) {
                        tv_price.setVisibility(View.GONE);
                        tv_course_vipprice.setVisibility(View.VISIBLE);
                        tv_course_vipprice.setText("已购买");
                    } else {
                        if (course.getVipPrice() == -1) {
                            tv_price.setVisibility(View.GONE);
                            tv_course_vipprice.setVisibility(View.VISIBLE);
                            tv_course_vipprice.setText(buildSizedSpan(String.valueOf(course.getPrice()), " 职贝", 10f));
                        } else {
                            tv_price.setVisibility(View.VISIBLE);
                            tv_course_vipprice.setVisibility(View.VISIBLE);
                            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_price.setText(course.getPrice() + "");
                            if (course.getVipPrice() == 0) {
                                tv_course_vipprice.setText("免费 内部价");
                            } else {
                                tv_course_vipprice.setText(buildSizedSpan(String.valueOf(course.getVipPrice()), " 职贝 内部价", 10f));
                            }
                        }
                    }
                } else { //免费
                    tv_price.setVisibility(View.GONE);
                    tv_course_vipprice.setVisibility(View.VISIBLE);
                    tv_course_vipprice.setText("免费");
                }

                // Tapping a course row routes to the course detail page with its id. The listener
                // is set again on each bind, so a recycled view opens the course it now shows.
                vHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.create("zdapp://zhidao/liveCourse/detail")
                                .with("courseId",course.getId())
                                .navigate(context);
                    }
                });
                break;
            case 0:
                // Title rows add the count in parentheses only when it exceeds 1, e.g. a count of
                // 5 appends (5), while a count of 1 shows the bare title.
                StringBuilder titleInfo = new StringBuilder();
                titleInfo.append(item.getTitle());
                if (item.getCount() > 1) {
                    titleInfo.append(" (" + item.getCount() + ")");
                }
                TextView titleView = vHolder.getRootView().findViewById(R.id.tv_title);
                titleView.setText(titleInfo.toString());
            default:
                break;
        }
        return vHolder.getRootView();
    }

    /**
     * Replaces all rows with the first page and stores total as totalCount. The recent title
     * counts only this page's recent courses, and the past title counts total minus them.
     */
    public void setCourses(List<LiveCourseInfo> courses, int total) {
        List<LiveCourseInfo> recentCourses = new ArrayList<>();
        List<LiveCourseInfo> pastCourses = new ArrayList<>();


        totalCount = total;
        for (LiveCourseInfo item : courses) {
            if (item.getLiveStatus() == 0 ||
                    item.getLiveStatus() == 1) {
                recentCourses.add(item);
            } else if (item.getLiveStatus() == 2 ||
                    item.getLiveStatus() == 3) {
                pastCourses.add(item);
            }
        }

        items.clear();
        if (!recentCourses.isEmpty()){
            LiveListItem titleItem = new LiveListItem();
            titleItem.setViewType(0);
            titleItem.setTitle("近期直播");
            titleItem.setCount(recentCourses.size());
            items.add(titleItem);

            for(LiveCourseInfo liveInfo : recentCourses) {
                LiveListItem item = new LiveListItem();
                item.setViewType(1);
                item.setInfo(liveInfo);
                items.add(item);
            }
        }
        if (!pastCourses.isEmpty()) {
            // recentCount records the first page's recent group for later appendCourses calls.
            recentCount = recentCourses.size();
            hasPastSection = true;

            LiveListItem titleItem = new LiveListItem();
            titleItem.setViewType(0);
            titleItem.setTitle("往期直播");
            // E.g. a total of 12 with 4 recent courses on this page gives a past title count of 8.
            titleItem.setCount(total - recentCourses.size());
            items.add(titleItem);

            for(LiveCourseInfo liveInfo : pastCourses) {
                LiveListItem item = new LiveListItem();
                item.setViewType(1);
                item.setInfo(liveInfo);
                items.add(item);
            }
        }
        else {
            // With no past courses the state is reset, so the next appendCourses that brings past
            // courses adds a fresh past title.
            recentCount = recentCourses.size();
            hasPastSection = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Row model: course rows (viewType 1) carry info, and title rows (viewType 0) carry title and
     * count.
     */
    public class LiveListItem {
        private int viewType;

        private LiveCourseInfo info;

        private String title;
        private int count;

        public int getCount() {
            return count;
        }

        public LiveCourseInfo getInfo() {
            return info;
        }

        public String getTitle() {
            return title;
        }

        public int getViewType() {
            return viewType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setInfo(LiveCourseInfo info) {
            this.info = info;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
