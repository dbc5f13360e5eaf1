/*
 * Turns one CourseDetailInfo into a flat list of typed rows (one header, optional section titles,
 * one item per resource, an optional recommend block) and draws each row with a layout picked by
 * its type. update(CourseDetailInfo) rebuilds the rows and records each section's resource ids in
 * mSRMap; update(AppRecommendFloor) swaps only the recommend row. Drawing reads the shared
 * mDetailInfo, mCurPlayId and mDisplayLastPlay. Purchase state (isAvailable plus each resource's
 * free flag) decides trial tags, lock icons and whether a click reaches the listener.
 * update(CourseDetailInfo) has to run before rows are drawn, because initViews dereferences
 * mDetailInfo.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseDetailContentsInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.image.ZDImagePathRuleCreator;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.fragment.CourseDetailContentsFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailContentsAdapter extends CommonAdapter<CourseDetailContentsInfo>{

    private final String STATUS_UNPLAY = "unplay";
    private final String STATUS_PLAYING = "playing";

    /**
     * getItemViewType returns the stored row type as is, so every stored type must fall in 0..3 to
     * stay below this count.
     */
    private final int TYPE_COUNT = 4; //数据源类型CourseDetailContentsInfo.type共有4种
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_ITEM = 1;
    private final int ITEM_TYPE_HEADER = 2;
    private final int ITEM_TYPE_RECOMMEND = 3;

    private boolean mDisplayLastPlay = true;
    private CourseDetailInfo mDetailInfo;
    private AppRecommendFloor mRecommendFloor;
    /**
     * -1 matches no resource, so by default no row is marked playing; playStatus compares ids
     * against this value.
     */
    private int mCurPlayId = -1; //正在播放的章节id
    /**
     * Filled by update(CourseDetailInfo) in resource order; isLastSectionResource reads the last
     * id of each list to pick the divider style.
     */
    private Map<Integer, List<Integer>> mSRMap = new HashMap<>(); //每个section内sectionResource的id合集
    private CourseDetailContentsFragment.ResourceItemClickListener mResourceItemClickListener;

    public CourseDetailContentsAdapter(Context context) {
        super(context);

        // Each map is keyed by the string that playStatus returns: colors for title and status
        // text, video icons for type 0 resources, picture icons for type 1.
        colorsMap = new HashMap<>();
        colorsMap.put(STATUS_UNPLAY, R.color.black_5e5e5e);
        colorsMap.put(STATUS_PLAYING, R.color.blue_0f88ee);

        videoStatusIcons = new HashMap<>();
        videoStatusIcons.put(STATUS_UNPLAY, R.mipmap.icon_intro_not_broadcast);
        videoStatusIcons.put(STATUS_PLAYING, R.mipmap.icon_watching);

        picStatusIcons = new HashMap<>();
        picStatusIcons.put(STATUS_UNPLAY, R.mipmap.icon_book_small);
        picStatusIcons.put(STATUS_PLAYING, R.mipmap.icon_book_small_reading);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseDetailContentsInfo info = getItem(position);
        int type = getItemViewType(position);
        // The item layout is the default and the other three types replace it, so any unknown type
        // is drawn as an item row.
        int layoutId = R.layout.layout_course_detail_contents_item;
        if (type == ITEM_TYPE_HEADER) {
            layoutId = R.layout.layout_course_detail_contents_header;
        } else if (type == ITEM_TYPE_TITLE) {
            layoutId = R.layout.layout_course_detail_contents_title;
        } else if (type == ITEM_TYPE_RECOMMEND) {
            layoutId = R.layout.layout_course_detail_contents_recommend;
        }
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        // Every field is set again on each bind, so a reused row view carries nothing over from
        // its previous row.
        initViews(holder, info, type);
        return holder.getConvertView();
    }

    private void initViews(ViewHolder holder, final CourseDetailContentsInfo info, int type) {
        if (type == ITEM_TYPE_HEADER) { //数据源头部管理
            TextView headerView = holder.getView(R.id.cd_contents_header);
            int articleCount = mDetailInfo.getAppCourse().getArticleCount();
            int videoNum = mDetailInfo.getAppCourse().getVideoNum();
            // For 20 lectures with 12 available this reads "已更新12讲 | 共20讲"; when the two counts
            // are equal it reads only "共20讲".
            if (articleCount != videoNum) {
                headerView.setText("已更新" + videoNum + "讲 | 共" + articleCount + "讲");
            } else {
                headerView.setText("共" + articleCount + "讲");
            }
        } else if (type == ITEM_TYPE_TITLE) { //数据源小节名称管理
            // Title rows are made only from sections returned by sections(), so the id lookup
            // finds a match while mDetailInfo stays the same.
            CourseDetailInfo.Section section = setction(info.getSectionId());
            int sectionResourceCount = 0;
            if (section.getResourceList() != null) {
                sectionResourceCount = section.getResourceList().size();
            }
            TextView contentTitle = holder.getView(R.id.cd_contents_title);
            // A section named "第一章" holding 5 resources shows "第一章 (5讲)".
            contentTitle.setText(section.getName() + " (" + sectionResourceCount + "讲)");
        } else if (type == ITEM_TYPE_RECOMMEND) { //推荐区域
            AppRecommendFloor floor = info.getRecommendFloor();
            TextView tvTitle = holder.getView(R.id.cd_contents_recommend_titile);
            tvTitle.setText(floor.getTitle());
            LinearLayout container = holder.getView(R.id.cd_contents_recommend_container);
            // The images are rebuilt from scratch each time, so binding the same view again does
            // not stack duplicate images.
            container.removeAllViews();
            List<AppRecommendFloor.DataBean> datas = floor.getData();
            for (int i = 0; i < datas.size(); i++) {
                final AppRecommendFloor.DataBean bean = datas.get(i);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // Each image is full width, 120dp tall, with a 10dp top margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 120));
                lp.topMargin = DensityUtil.dip2px(context, 10);
                container.addView(imageView, lp);

                String url = ZDImagePathRuleCreator.getInstance().classOnline(ImagePathType.LARGE, bean.getPicUrl());
                ImageUtil.loadWithRoundCorner(context, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, imageView, 4);

                final String actionUrl = bean.getLinkUrl();
                // Copied into a final local so the anonymous listener can capture it; it is
                // reported as the 1-based position zd_id.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(actionUrl)) {
                            // Links starting with http are opened through the in-app web route and
                            // passed as openUrl; any other string is used directly as a router
                            // URI.
                            if (actionUrl.startsWith("http")) {
                                Router.create("lianjialink://zhidao/web/index")
                                        .with("openUrl", actionUrl).navigate(context);
                            } else {
                                Router.create(actionUrl).navigate(context);
                            }

                            // The click is recorded only when a link was present and navigation
                            // took place.
                            Map<String, Object> params = new HashMap<>();
                            params.put("zd_id", finalI + 1);
                            DigStatisticsManager.post("20234", "AppClick", params);
                        }
                    }
                });
            }
        } else if (type == ITEM_TYPE_ITEM) { //数据源资源管理
            final CourseDetailInfo.SectionResource resource = info.getSectionResource();
            // A LinkedHashMap keeps insertion order, so the type tag comes before the trial tag in
            // the title.
            Map<String, Integer> tags = new LinkedHashMap<>();  //资源类型
            // Type 0 gets the video tag and type 1 the picture-text tag; any other type gets no
            // type tag.
            if (resource.getType() == 0) {
                tags.put("视频", R.mipmap.icon_cn_video);
            } else if (resource.getType() == 1) {
                tags.put("图文", R.mipmap.icon_cn_tuwen);
            }
            MixedTextView titleView = holder.getView(R.id.cd_contents_item_title);
            // A trial tag appears only when the course is not available and the resource's free
            // flag is 1.
            if (isFree(resource)) {
                tags.put("试看", R.mipmap.icon_cn_trial);
                titleView.setText(tags, resource.getName());
            } else {
                titleView.setText(tags, resource.getName());
            }
            // The title is blue while this resource is the one playing and dark grey otherwise.
            titleView.setTextColor(context.getResources().getColor(colorsMap.get(playStatus(resource))));  //设置正在播放颜色

            TextView briefView = holder.getView(R.id.cd_contents_item_brief); //视频第二行文字
            StringBuilder sb = new StringBuilder();
            if (resource.getRealPlay() != 0) {
                // Progress within 2 of the length counts as finished: with time 300, realPlay 298
                // shows "已学完" and realPlay 125 shows "已学02分05秒". When time is 0, any nonzero
                // progress counts as finished.
                if (resource.getRealPlay() >= (resource.getTime() - 2)) {
                    sb.append("已学完");
                } else {
                    sb.append("已学" + timeFormat(resource.getRealPlay()));
                }
                sb.append(" | ");
            }
            if (resource.getTime() != 0) {
                String durationTag = "建议学时: ";
                // Videos are labelled with their duration and other types with a suggested study
                // time; a full line reads "已学02分05秒 | 时长: 05分00秒 | 30人学过".
                if (resource.getType() == 0) {
                    durationTag = "时长: ";
                }
                sb.append(durationTag + timeFormat(resource.getTime()));
                sb.append(" | ");
            }
            sb.append(resource.getLearningCount() + "人学过");
            briefView.setText(sb.toString());

            TextView statusView = holder.getView(R.id.cd_contents_status);
            statusView.setText(resource.getType() == 0 ? "播放" : "查看");
            statusView.setTextColor(context.getResources().getColor(colorsMap.get(playStatus(resource))));
            // Locked rows hide the text and show only the lock icon set below.
            statusView.setVisibility(needBuy(resource) ? View.GONE : View.VISIBLE);

            ImageView statusIconView = holder.getView(R.id.cd_contents_status_icon); //视频状态图标
            if (needBuy(resource)) {
                statusIconView.setImageResource(R.mipmap.icon_locked);
            } else if (resource.getType() == 0) {
                statusIconView.setImageResource(videoStatusIcons.get(playStatus(resource)));
            } else if (resource.getType() == 1) {
                statusIconView.setImageResource(picStatusIcons.get(playStatus(resource)));
            }

            View lastPlayView = holder.getView(R.id.cd_contents_last_play);
            // Hidden first, so a reused view never keeps a stale last-played marker.
            lastPlayView.setVisibility(View.GONE);
            // The marker appears only when the course is available, the flag allows it, this
            // resource is the first entry of appMyResourceList, and it has nonzero progress.
            if (mDetailInfo.isAvailable() && mDisplayLastPlay) {
                List<CourseDetailInfo.MyResource> appMyResourceList = mDetailInfo.getAppMyResourceList();
                if (appMyResourceList != null && !appMyResourceList.isEmpty()) {
                    CourseDetailInfo.MyResource myResource = appMyResourceList.get(0);
                    if (resource.getId() == myResource.getResourceId() && resource.getRealPlay() != 0) {
                        lastPlayView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Locked resources only show a purchase toast; otherwise the click goes to the
            // listener when one is set.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needBuy(resource)) {
                        ToastUtils.toast("请先购买该课程");
                    } else {
                        if (mResourceItemClickListener != null) {
                            mResourceItemClickListener.onResourceItemClick(resource);
                        }
                    }
                }
            });

            //处理数据源间分割线位置
            View lineView = holder.getView(R.id.cd_contents_item_divder);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView.getLayoutParams();
            // The last resource of a section gets a full-width divider; the others are indented
            // 20dp.
            if (isLastSectionResource(resource.getSectionId(), resource.getId())) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(DensityUtil.dip2px(context, 20), 0, 0, 0);
            }
        }
    }

    /**
     * Filled in the constructor; each of the three maps holds only the unplay and playing keys.
     */
    Map<String, Integer> colorsMap;

    Map<String, Integer> videoStatusIcons;

    Map<String, Integer> picStatusIcons;

    @Override
    public int getItemViewType(int position) {
        final CourseDetailContentsInfo info = getItem(position);
        // Set on each row by the update methods to one of the ITEM_TYPE constants.
        return info.getType();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The header is always first. Each section with a resource list adds a title row (only when
     * there is more than one section) and then one item row per resource; the recommend row goes
     * last when a non-empty floor is already stored. Two sections with 3 and 2 resources plus a
     * floor give 1+4+3+1 = 9 rows.
     */
    public void update(CourseDetailInfo detailInfo) {
        datas.clear();
        mDetailInfo = detailInfo;

        //在课程目录头部插入（共多少讲）
        CourseDetailContentsInfo insertInfo = new CourseDetailContentsInfo();
        insertInfo.setType(ITEM_TYPE_HEADER);
        datas.add(insertInfo);

        //插入所有小节信息，包含小节名称（title）和课程资源（item）
        if (sections() != null && !sections().isEmpty()) {
            int size = sections().size();
            for (int i = 0; i < size; i++){
                CourseDetailInfo.Section section = sections().get(i);

                // Skipped sections get no mSRMap entry, so their resources are never treated as
                // last in section.
                if (section == null || section.getResourceList() == null) continue;

                List<Integer> list = new ArrayList<>();
                mSRMap.put(section.getId(), list);

                // size counts skipped null sections too, so titles can appear even if only one
                // section is shown.
                if (size > 1){
                    CourseDetailContentsInfo info = new CourseDetailContentsInfo();
                    info.setType(ITEM_TYPE_TITLE);
                    info.setSectionId(section.getId());
                    datas.add(info);
                }

                List<CourseDetailInfo.SectionResource> sectionResources = section.getResourceList();
                for (int j = 0; j < sectionResources.size(); j++){
                    CourseDetailInfo.SectionResource sectionResource = sectionResources.get(j);
                    list.add(sectionResource.getId());

                    CourseDetailContentsInfo info = new CourseDetailContentsInfo();
                    info.setType(ITEM_TYPE_ITEM);
                    info.setSectionResource(sectionResource);
                    datas.add(info);
                }
            }
        }

        if (mRecommendFloor != null && mRecommendFloor.getData() != null && !mRecommendFloor.getData().isEmpty()) { //推荐区域插入
            CourseDetailContentsInfo info = new CourseDetailContentsInfo();
            info.setType(ITEM_TYPE_RECOMMEND);
            info.setRecommendFloor(mRecommendFloor);
            datas.add(info);
        }

        notifyDataSetChanged();
    }

    /**
     * Stores the floor so a later update(CourseDetailInfo) adds it again. A null floor or null
     * data returns without refreshing and keeps any existing recommend row. Otherwise the old row
     * is removed and a new one is appended at the end, but only if the data is non-empty.
     */
    public void update(AppRecommendFloor recommendFloor) {
        mRecommendFloor = recommendFloor;
        if (mRecommendFloor == null || mRecommendFloor.getData() == null) return;

        for (CourseDetailContentsInfo info : datas) {
            if (info.getType() == ITEM_TYPE_RECOMMEND) {
                // Breaking right after the removal means the for-each iterator is never advanced
                // over the changed list.
                datas.remove(info);
                break;
            }
        }

        //推荐区域插入
        if (!mRecommendFloor.getData().isEmpty()) {
            CourseDetailContentsInfo info = new CourseDetailContentsInfo();
            info.setType(ITEM_TYPE_RECOMMEND);
            info.setRecommendFloor(mRecommendFloor);
            datas.add(info);
        }

        notifyDataSetChanged();
    }

    public void updateCurPlayId(int curPlayId) {
        // No refresh is triggered; the new highlight appears when rows are next bound.
        this.mCurPlayId = curPlayId;
    }

    public void displayLastPlay(boolean displayLastPlay) {
        this.mDisplayLastPlay = displayLastPlay;
    }

    public void setResourceItemClickListener(CourseDetailContentsFragment.ResourceItemClickListener resourceItemClickListener) {
        this.mResourceItemClickListener = resourceItemClickListener;
    }

    //是否是试看视频
    private boolean isFree(CourseDetailInfo.SectionResource resource) {
        // The free flag counts as a trial only while the course is not available.
        return !mDetailInfo.isAvailable() && resource.getFree() == 1;
    }

    //是否需要购买
    private boolean needBuy(CourseDetailInfo.SectionResource resource) {
        // Locked means the course is not available and the resource is not a free trial.
        return !mDetailInfo.isAvailable() && !isFree(resource);
    }

    /**
     * Linear search by id over the current sections; returns null when nothing matches or there is
     * no detail info.
     */
    private CourseDetailInfo.Section setction(int sectionId){
        if (mDetailInfo != null && sections() != null && !sections().isEmpty()){
            for(CourseDetailInfo.Section section : sections()){
                if (section.getId() == sectionId){
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * 45 gives "45秒", 125 gives "02分05秒", and 6005 gives "100分05秒"; minutes below 100 are
     * zero-padded to two digits.
     */
    private String timeFormat(int second) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        if (second < 60) {
            return decimalFormat.format(second) + "秒";
        } else {
            int minute = second / 60;
            int s = second % 60;
            String m;
            if (minute >= 100) {
                m = minute + "";
            } else {
                m = decimalFormat.format(minute);
            }
            return m + "分" + decimalFormat.format(s) + "秒";
        }
    }

    //视频播放状态，获取元素样式及状态
    private String playStatus(CourseDetailInfo.SectionResource resource) {
        // Only an accessible resource whose id equals mCurPlayId is reported as playing.
        if (mDetailInfo.isAvailable() || isFree(resource)) { //已购买课程，或者是试看视频
            if (resource.getId() == mCurPlayId) { //视频正在被播放
                return STATUS_PLAYING;
            } else {
                return STATUS_UNPLAY;
            }
        } else { //没有购买课程的用户不添加播放状态
            return STATUS_UNPLAY;
        }
    }

    //上次播放id
    private int myAppResourceId() {
        // Returns the resource id of the first entry, or -1 when the list is null or empty.
        if (mDetailInfo.getAppMyResourceList() != null && !mDetailInfo.getAppMyResourceList().isEmpty()) {
            return mDetailInfo.getAppMyResourceList().get(0).getResourceId();
        }
        return -1;
    }

    private List<CourseDetailInfo.Section> sections() {
        // Null when no detail info has been set; otherwise getAppCourse() is dereferenced without
        // a check.
        return mDetailInfo != null ? mDetailInfo.getAppCourse().getSectionV1List() : null;
    }

    private boolean isLastSectionResource(int sectionId, int resourceId) {
        // Returns false for an unknown section or a section with no resources.
        if (mSRMap.containsKey(sectionId)) {
            List<Integer> list = mSRMap.get(sectionId);
            if (list.isEmpty()) {
                return false;
            }
            int lastId = list.get(list.size() - 1);
            return lastId == resourceId;
        }
        return false;
    }
}
