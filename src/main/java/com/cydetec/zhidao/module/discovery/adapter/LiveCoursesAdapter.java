/*
 * Feeds a ListView of live courses as one flat list holding two kinds of row: title rows that head
 * the recent and past sections with a count, and course rows. firstSetDatas rebuilds the list from
 * the first page. It puts status 0 and 1 courses under the recent title and status 2 and 3 under
 * the past title, and drops any other status. addDatas appends later pages. Both methods share
 * nowRecentCount, totoalCounts and hasSetOld to keep the section counts and the single past title
 * correct across pages, so firstSetDatas has to be called first. getView picks the layout by row
 * type and fills a course row's time, status tag, learner count and price.
 */
package com.cydetec.zhidao.module.discovery.adapter;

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
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.discovery.LiveCourseInfo;
import com.cydetec.zhidao.bean.discovery.LiveStatusEnum;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.view.ShapeImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveCoursesAdapter extends CommonAdapter<LiveCoursesAdapter.ItemData>{

    /**
     * Row types must run from 0 to TYPE_COUNT - 1, because ListView uses them as indexes into its
     * pools of recycled views.
     */
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_DATA = 1;
    private final int TYPE_COUNT = 2;

    private int totoalCounts;//直播课程的总场次，初始化时传入
    private int nowRecentCount; //已加入的近期直播数量
    /**
     * SimpleDateFormat passes non-letter characters such as the Chinese text through as literals,
     * and EEE gives the weekday name in the default locale. These formatters are applied directly
     * to long timestamps, which DateFormat.format accepts as a Number.
     */
    SimpleDateFormat sdfBefore = new SimpleDateFormat("MM月dd日 HH:mm");
    SimpleDateFormat sdfToday = new SimpleDateFormat("今天 HH:mm");
    SimpleDateFormat sdfThisWeek = new SimpleDateFormat("本EEE HH:mm");
    SimpleDateFormat sdfNextWeek = new SimpleDateFormat("下EEE HH:mm");

    /**
     * True once a past title row exists in the list; addDatas reads it so that a past title is
     * added only once.
     */
    boolean hasSetOld=false;    //如果在第一次请求的时候没有设置‘往期直播’，那么我需要在第一次上拉刷新加载更多的时候 设置往期直播放头部

    public LiveCoursesAdapter(Context context) {
        super(context);
        totoalCounts=0;
        nowRecentCount=0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * The layout is chosen by row type, and getItemViewType reports the same type, so any
     * convertView the ListView passes in came from a row of that type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemData data = getItem(position);
        ViewHolder holder = null;
        if (data.getType() == ITEM_TYPE_DATA) {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_live_courses_activity_item);
        }else {
            holder = ViewHolder.get(context, convertView, parent, R.layout.layout_live_courses_activity_title);
        }
        switch (getItemViewType(position)) {
            case ITEM_TYPE_TITLE: {
                StringBuilder builder = new StringBuilder();
                builder.append(data.getTitle());
                // The count is shown only when above one: a count of 3 appends " (3)" to the
                // title, while 1 or 0 shows the title alone.
                if (data.getCount() > 1) {
                    builder.append(" (" + (data.getCount()) + ")");
                }
                ((TextView)holder.getConvertView().findViewById(R.id.tv_title)).setText(builder.toString());
                break;
            }

            case ITEM_TYPE_DATA: {
                final LiveCourseInfo liveCourseInfo = data.getCourseInfo();
                final ShapeImageView coverView = (ShapeImageView) holder.getConvertView().findViewById(R.id.img_cover);
                String coverUrl = ZDImagePathRuleCreator.getInstance().classOffline(ImagePathType.LARGE, liveCourseInfo.getCoverUrl());
                ImageUtil.loadCenterCrop(context, coverUrl, R.drawable.icon_placeholder_large, R.drawable.icon_placeholder_large, coverView);
                TextView timeView = (TextView) holder.getConvertView().findViewById(R.id.tv_time);
                // Statuses above 1, the past section's courses, show no start time.
                if (liveCourseInfo.getLiveStatus() > 1) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    // Starts within the recent seven days are shown large and bold. Today gets the
                    // today label; otherwise isSameWeek decides between this week's and next
                    // week's weekday label.
                    if (TimeUtils.isInRecentSevenDay(TimeUtils.getSystemTime(context), liveCourseInfo.getLiveBegin())) {
                        //一周内
                        timeView.setTextColor(context.getResources().getColor(R.color.black_333333));
                        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        timeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        if (TimeUtils.isTheSameDay(liveCourseInfo.getLiveBegin(), TimeUtils.getSystemTime(context))) {
                            timeView.setText(sdfToday.format(liveCourseInfo.getLiveBegin()));
                        } else {
                            if (isSameWeek(new Date(TimeUtils.getSystemTime(context)), new Date(liveCourseInfo.getLiveBegin()))) {
                                timeView.setText(sdfThisWeek.format(liveCourseInfo.getLiveBegin()));
                            } else {
                                timeView.setText(sdfNextWeek.format(liveCourseInfo.getLiveBegin()));
                            }
                        }
                    } else {
                        //一周外
                        timeView.setTextColor(context.getResources().getColor(R.color.black_999999));
                        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        timeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Starts outside the seven-day window get a smaller grey month, day and
                        // time.
                        timeView.setText(sdfBefore.format(liveCourseInfo.getLiveBegin()));
                    }
                }
                TextView statusTag = (TextView) holder.getConvertView().findViewById(R.id.tv_live_tag);
                // Only the live and replay statuses get a tag; any other status hides it, so a
                // recycled row never keeps an old tag.
                if (liveCourseInfo.getLiveStatus() == LiveStatusEnum.ing.getStatus()) {
                    statusTag.setVisibility(View.VISIBLE);
                    statusTag.setText("正在直播");
                    statusTag.setBackgroundResource(R.mipmap.icon_livelist_being);
                } else if (liveCourseInfo.getLiveStatus() == LiveStatusEnum.rePlay.getStatus()) {
                    statusTag.setVisibility(View.VISIBLE);
                    statusTag.setText("回看直播");
                    statusTag.setBackgroundResource(R.mipmap.icon_livelist_playback);
                } else {
                    statusTag.setVisibility(View.GONE);
                }

                TextView courseTitle = (TextView) holder.getConvertView().findViewById(R.id.tv_title);
                courseTitle.setText(liveCourseInfo.getTitle());

                TextView courseVirturePeople = (TextView) holder.getConvertView().findViewById(R.id.tv_course_people);
                courseVirturePeople.setText(getPeopleStr(liveCourseInfo));

                TextView coursePrice = (TextView) holder.getConvertView().findViewById(R.id.tv_price);
                TextView courseVipPrice = (TextView) holder.getConvertView().findViewById(R.id.tv_course_vipprice);
                // A bought course shows only the bought label. A member price of -1 means no
                // member price, so the price alone is shown with its unit. Otherwise the
                // struck-through price sits beside the member price, and a member price of 0 reads
                // as free. A price of zero or below shows free.
                if (liveCourseInfo.getPrice() > 0) {
                    if (liveCourseInfo.isBuyOrNot()) {
                        coursePrice.setVisibility(View.GONE);
                        courseVipPrice.setVisibility(View.VISIBLE);
                        courseVipPrice.setText("已购买");
                    } else {
                        if (liveCourseInfo.getVipPrice() == -1) {
                            coursePrice.setVisibility(View.GONE);
                            courseVipPrice.setVisibility(View.VISIBLE);
                            courseVipPrice.setText(withUnit(String.valueOf(liveCourseInfo.getPrice()), " 职贝", 10f));
                        } else {
                            coursePrice.setVisibility(View.VISIBLE);
                            courseVipPrice.setVisibility(View.VISIBLE);
                            coursePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            coursePrice.setText(liveCourseInfo.getPrice()+"");
                            if(liveCourseInfo.getVipPrice() == 0){//内部价为0，免费
                                courseVipPrice.setText("免费 内部价");
                            }else {
                                courseVipPrice.setText(withUnit(String.valueOf(liveCourseInfo.getVipPrice()), " 职贝 内部价", 10f));
                            }
                        }
                    }
                } else {
                    coursePrice.setVisibility(View.GONE);
                    courseVipPrice.setVisibility(View.VISIBLE);
                    courseVipPrice.setText("免费");
                }

                // A fresh listener on each bind captures this row's course, so a recycled view
                // opens the course it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.create("lianjialink://zhidao/liveCourse/detail")
                                .with("courseId", liveCourseInfo.getId())
                                .navigate(context);
                    }
                });
                break;
            }
        }
        return holder.getConvertView();
    }

    /**
     * Enlarges or shrinks only the unit part. For price "30" and unit " 职贝", begin is 2 and end is
     * 5, so the span covers the three unit characters at 10 dp converted to pixels.
     */
    private SpannableString  withUnit(String price, String unit, float sp) {
        int begin = price.length();
        int end = begin + unit.length();
        final SpannableString spanString = new SpannableString(price + unit);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DeviceUtil.dip2px(context, sp));
        spanString.setSpan(sizeSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * @desc 判断date1是否早于date0所在周的周末结束
     */
    private Boolean isSameWeek(Date date0, Date date1){
        if(date0 == null || date1 == null){
            return false;
        }
        // The cutoff is date0's midnight plus (7 - weekday + 1) days. If getTimeDateOfWeek gives
        // 5, diff becomes 2 and then 3 × 86,400,000 = 259,200,000 ms, so date1 passes when it
        // falls before midnight three days after date0's day began. Null for either date gives
        // false.
        int diff = 7 - TimeUtils.getTimeDateOfWeek(date0);
        diff = (diff + 1) * 3600 * 24 * 1000;
        long daySecond0 = TimeUtils.getTimeZeroOfThisDay(date0).getTime() + diff;
        if(date1.getTime() < daySecond0){
            return true;
        }else {
           return  false;
        }
    }

    /**
     * A negative price gives an empty string and zero gives free. An unbought course gets a yuan
     * sign with up to two decimals (12.5 gives "¥12.5", 12.0 gives "¥12"); a bought one gets the
     * bought label.
     */
    private String getPrice(LiveCourseInfo liveCourseInfo) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (liveCourseInfo.getPrice() < 0) {
            return "";
        }
        if (liveCourseInfo.getPrice() == 0) {
            return "免费";
        }
        if (!liveCourseInfo.isBuyOrNot()) {
            return "¥" + df.format(liveCourseInfo.getPrice());
        } else {
            return "已购买";
        }

    }

    private String getPeopleStr(LiveCourseInfo liveCourseInfo) {
        // Each status picks its suffix string: 0 is booked, 1 is watching, and 2 and 3 both use
        // watched. Any other value falls back to watching.
        String count = getPeopleFormat(liveCourseInfo.getLearningCount());
        int status = liveCourseInfo.getLiveStatus();
        if (status == 0) {
            return count + context.getResources().getString(R.string.live_course_booth_book_people);
        } else if (status == 1) {
            return count + context.getResources().getString(R.string.live_course_booth_watching_people);
        } else if (status == 2) {
            return count + context.getResources().getString(R.string.live_course_booth_watched_people);
        } else if (status == 3) {
            return count + context.getResources().getString(R.string.live_course_booth_watched_people);
        } else {
            return count + context.getResources().getString(R.string.live_course_booth_watching_people);
        }
    }

    /**
     * Above 9999 the count is divided by 10000 and shown with up to two decimals plus "万", so
     * 12345 gives "1.23万" and 10000 gives "1万". Lower counts print as they are.
     */
    private String getPeopleFormat(int virtureCount) {
        DecimalFormat df = new DecimalFormat("#.##");
        String people;
        if (virtureCount > 9999) {
            people = df.format(((float) virtureCount / 10000)) + "万";
        } else {
            people = virtureCount + "";
        }
        return people;
    }

    /**
     * Replaces the whole list, so it must run before any addDatas, which only appends to what this
     * method built.
     */
    public void firstSetDatas(List<LiveCourseInfo> liveCourseInfoList, int totoalNumbers) {
        List<LiveCourseInfo> curlist = new ArrayList<LiveCourseInfo>();
        List<LiveCourseInfo> bflist = new ArrayList<LiveCourseInfo>();
        this.totoalCounts = totoalNumbers;
        // Splits by status into recent (0, 1) and past (2, 3). Other statuses get no row, although
        // totoalNumbers may still count them.
        for (LiveCourseInfo info : liveCourseInfoList) {
            if (info.getLiveStatus() == 0
                    || info.getLiveStatus() == 1) {
                curlist.add(info);
            } else if (info.getLiveStatus() == 2
                    || info.getLiveStatus() == 3) {
                bflist.add(info);
            } else {
                continue;
            }
        }
        datas.clear();
        // With no recent courses, no recent title is added, and a later addDatas leaves the first
        // row's count as it is.
        if (!curlist.isEmpty()) {
            ItemData recent = new ItemData();
            recent.setType(ITEM_TYPE_TITLE);
            recent.setTitle("近期直播");
            recent.setCount(curlist.size());
            datas.add(recent);
            for (LiveCourseInfo info : curlist) {
                ItemData data = new ItemData();
                data.setType(ITEM_TYPE_DATA);
                data.setCourseInfo(info);
                datas.add(data);
            }
        }
        if (!bflist.isEmpty()) {
            nowRecentCount = curlist.size();
            hasSetOld = true;
            ItemData old = new ItemData();
            old.setType(ITEM_TYPE_TITLE);
            old.setTitle("往期直播");
            // The past count is derived rather than counted. A total of 20 with 3 recent courses
            // on this page gives 17, even if this page holds fewer past rows.
            old.setCount(totoalNumbers - curlist.size());
            datas.add(old);
            for (LiveCourseInfo info : bflist) {
                ItemData data = new ItemData();
                data.setType(ITEM_TYPE_DATA);
                data.setCourseInfo(info);
                datas.add(data);
            }
        }else {
            //如果没有请求到历史数据，说明curlist包含server已返回的所有数据
            nowRecentCount = curlist.size();
            // Left false so that the first later page holding past courses adds the past title
            // before its rows.
            hasSetOld=false;
        }
        notifyDataSetChanged();
    }


    /**
     * New rows are appended at the end of the list whatever their section, and the counts are
     * updated from the running totals.
     */
    public void addDatas(List<LiveCourseInfo> liveCourseInfoList) {
        List<LiveCourseInfo> curlist = new ArrayList<LiveCourseInfo>();
        List<LiveCourseInfo> bflist = new ArrayList<LiveCourseInfo>();
        for (LiveCourseInfo info : liveCourseInfoList) {
            if (info.getLiveStatus() == 0
                    || info.getLiveStatus() == 1) {
                curlist.add(info);
            } else if (info.getLiveStatus() == 2
                    || info.getLiveStatus() == 3) {
                bflist.add(info);
            } else {
                continue;
            }
        }
        if (!curlist.isEmpty()) {
            for (LiveCourseInfo info : curlist) {
                ItemData data = new ItemData();
                data.setType(ITEM_TYPE_DATA);
                data.setCourseInfo(info);
                datas.add(data);
            }
            // For example, 5 recent from the first page plus 2 here gives 7, which becomes the
            // recent title's count.
            nowRecentCount = nowRecentCount + curlist.size();
            // Index 0 is the recent title row only when firstSetDatas added one.
            if ("近期直播".equals(datas.get(0).getTitle())) {
                datas.get(0).setCount(nowRecentCount); //更新近期直播数量
            }
        }

        if (!bflist.isEmpty()) {
            if(!hasSetOld) {
                ItemData old = new ItemData();
                old.setType(ITEM_TYPE_TITLE);
                old.setTitle("往期直播");
                // With a total of 20 and 7 recent courses so far, the new past title shows 13.
                old.setCount(totoalCounts - nowRecentCount);
                datas.add(old);
            }

            for (LiveCourseInfo info : bflist) {
                ItemData data = new ItemData();
                data.setType(ITEM_TYPE_DATA);
                data.setCourseInfo(info);
                datas.add(data);
            }
            hasSetOld=true;
        }
        notifyDataSetChanged();
    }


    /**
     * One list row. Title rows use title and count, and course rows use courseInfo; the fields a
     * row does not use stay at their defaults.
     */
    public class ItemData{
        private int type;
        private String title;
        private int count;
        private LiveCourseInfo courseInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public LiveCourseInfo getCourseInfo() {
            return courseInfo;
        }

        public void setCourseInfo(LiveCourseInfo courseInfo) {
            this.courseInfo = courseInfo;
        }
    }
}
