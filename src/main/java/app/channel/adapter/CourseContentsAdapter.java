/*
 * Turns a course's detail data into a flat list of rows for a ListView. setCourseInfo rebuilds
 * that list as one header row, optional section titles, one row per resource and an optional
 * recommendation floor at the end. getView picks a layout by the row's type, and bindItem fills
 * it. Binding reads the shared courseInfo, playingResourceId, playEnabled and listener fields, so
 * setCourseInfo must run before any row is drawn. Purchase state and limited-time free access
 * decide which resources are locked, marked as trial, or styled as playing.
 */
package app.channel.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;
import app.ui.dialog.StudyLengthDialog;
import app.image.url.ImageUrlManager;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import app.channel.ui.CourseDetailContentsFragment;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseDetailContentsInfo;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.view.MixedTextView;
import com.cydetec.zhidao.module.course.view.CourseSelfScoreView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dig.tracking.AnalyticsTracker;
import app.image2.ImageLoader2;

public class CourseContentsAdapter extends BaseListAdapter<CourseDetailContentsInfo> {
    private CourseDetailInfo courseInfo;
    /**
     * When false, the last-played marker is never shown.
     */
    private boolean playEnabled = true;
    /**
     * -1 means no resource is playing. Setting this does not refresh the list, so the caller must
     * notify for the colors and icons to change.
     */
    private int playingResourceId = -1;
    /**
     * Maps each section id to its resource ids in list order, so isLastInSection can compare
     * against the final entry. Each setCourseInfo replaces the entry for every section it visits.
     */
    private Map<Integer, List<Integer>> sectionResourceIds = new HashMap<>();
    private CourseDetailContentsFragment.ContentsListener listener;
    private CourseSelfScoreView selfScoreView;
    private AppRecommendFloor recommendFloor;

    public CourseContentsAdapter(Context context) {
        super(context);
        statusColors = new HashMap<>();
        statusColors.put("unplay", R.color.black_5e5e5e);
        statusColors.put("playing", R.color.blue_0f88ee);
        videoStatusIcons = new HashMap<>();
        videoStatusIcons.put("unplay", R.mipmap.icon_intro_not_broadcast);
        videoStatusIcons.put("playing", R.mipmap.icon_watching);
        articleStatusIcons = new HashMap<>();
        articleStatusIcons.put("unplay", R.mipmap.icon_book_small);
        articleStatusIcons.put("playing", R.mipmap.icon_book_small_reading);
    }

    /**
     * Keyed by the "unplay"/"playing" strings returned from getPlayStatus; every lookup below
     * depends on those two keys being present.
     */
    Map<String, Integer> statusColors;
    Map<String, Integer> videoStatusIcons;
    Map<String, Integer> articleStatusIcons;

    // view types: 0 section title, 1 resource item, 2 header, 3 recommend floor
    private void bindItem(ViewHolder holder, final CourseDetailContentsInfo item, int type) {
        // Header row: shows both the released and total lesson counts when they differ, and only
        // the total once all lessons are out.
        if (type == 2) {
            TextView headerView = holder.findView(R.id.cd_contents_header);
            int total = courseInfo.getAppCourse().getArticleCount();
            int released = courseInfo.getAppCourse().getVideoNum();
            if (total != released) {
                headerView.setText("已更新" + released + "讲 | 共" + total + "讲");
            } else {
                headerView.setText("共" + total + "讲");
            }
            selfScoreView = holder.findView(R.id.view_self_score);
            // The self-score view appears only when comments are enabled and the course is free or
            // bought; otherwise it is hidden.
            if (selfScoreView != null && (courseInfo != null) && (courseInfo.getAppCourse() != null)
                    && (courseInfo.getAppCourse().getCommentInfo() != null)
                    && (courseInfo.getAppCourse().getCommentInfo().isEnableComment()) && courseInfo.isFreeOrHasBuy()) {
                selfScoreView.setVisibility(View.VISIBLE);
                selfScoreView.setInnerBackgroud(null);
                selfScoreView.setData(courseInfo.getAppCourse().getCommentInfo().myScore);
                selfScoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAllSectionsChanged();
                        }
                    }
                });
                // The hint popup shows only when the user has no score yet (myScore below 0), can
                // play, and has not seen the hint before.
                if (listener != null && listener.canPlaySection() && courseInfo.getAppCourse().getCommentInfo().myScore < 0
                        && !PreferenceHelper.getInstance().getBoolean("video_course_comment_hint")) {
                    // Posted so the check runs after layout; the flag is saved only if the view is
                    // actually on screen, so an off-screen bind does not use up the one-time hint.
                    selfScoreView.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            if (selfScoreView.getGlobalVisibleRect(rect)) {
                                PreferenceHelper.getInstance().putBoolean("video_course_comment_hint", true);
                                selfScoreView.showHelpPopup();
                            }
                        }
                    });
                }

            } else {
                selfScoreView.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            // Section title row, with the number of resources in that section appended.
            CourseDetailInfo.Section section = findSection(item.getSectionId());
            int count = 0;
            if (section.getResourceList() != null) {
                count = section.getResourceList().size();
            }
            ((TextView) holder.findView(R.id.cd_contents_title)).setText(section.getName() + " (" + count + "讲)");
        } else if (type == 3) {
            AppRecommendFloor floorTitle = item.getRecommendFloor();
            TextView headerView = holder.findView(R.id.cd_contents_recommend_titile);
            headerView.setText(floorTitle.getTitle());
            LinearLayout recommendContainer = holder.findView(R.id.cd_contents_recommend_container);
            // Rows are recycled, so old images are removed first; otherwise every rebind would add
            // another set of images.
            recommendContainer.removeAllViews();
            List<AppRecommendFloor.DataBean> recommends = floorTitle.getData();
            for (int i = 0; i < recommends.size(); i++) {
                // A per-iteration copy that the click listener can capture, used as the tracked
                // position.
                int position = i;
                AppRecommendFloor.DataBean dataBean = recommends.get(i);
                ImageView imageview = new ImageView(context);
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dp2px(120));
                params.topMargin = ScreenUtil2.dp2px(10);
                recommendContainer.addView(imageview, params);
                ImageLoader2.loadRoundedImage(context, ImageUrlManager.getInstance().toThumbnailUrl(ImagePathType.LARGE, dataBean.getPicUrl()),
                        R.drawable.icon_placeholder, R.drawable.icon_placeholder, imageview, 4);
                String linkUrl = dataBean.getLinkUrl();
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            // Web links open through the in-app web page route with the link as
                            // openUrl; any other string is treated as a route itself.
                            if (linkUrl.startsWith("http")) {
                                Router.create("zdapp://zhidao/web/index")
                                        .with("openUrl", linkUrl).navigate(context);
                            } else {
                                Router.create(linkUrl).navigate(context);
                            }
                            Map<String, Object> map = new HashMap<>();
                            // Reported 1-based, so the first image tracks as 1.
                            map.put("zd_id", position + 1);
                            AnalyticsTracker.getInstance().trackEvent("20234", "AppClick", map);
                        }
                    }
                });
            }
        } else if (type == 1) {
            final CourseDetailInfo.SectionResource resource = item.getSectionResource();
            // Insertion order is kept, so the type tag is always drawn before the trial tag.
            Map<String, Integer> atts = new LinkedHashMap<>();
            if (resource.getType() == 0) {
                atts.put("视频", R.mipmap.icon_cn_video);
            } else if (resource.getType() == 1) {
                atts.put("图文", R.mipmap.icon_cn_tuwen);
            }
            MixedTextView resourceTitle = holder.findView(R.id.cd_contents_item_title);
            // The trial tag is added only for trial resources outside a limited-time free period.
            if (isTrialResource(resource) && !isInLimitEnjoy()) {
                atts.put("试看", R.mipmap.icon_cn_trial);
                resourceTitle.setText(atts, resource.getName());
            } else {
                resourceTitle.setText(atts, resource.getName());
            }

            resourceTitle.setTextColor(context.getResources().getColor(statusColors.get(getPlayStatus(resource))));
            TextView totalTime = holder.findView(R.id.cd_contents_total_time);
            if (resource.getTime() != 0) {
                // Type 0 (video) gets a duration label; other types get a suggested study-time
                // label. Both use formatDuration.
                totalTime.setText((resource.getType() == 0 ? "时长: " : "建议学时: ") + formatDuration(resource.getTime()));
            }
            final TextView studyPercent = holder.findView(R.id.cd_contents_study_percent);
            if (LoginManager.getInstance().isGuest()) {
                studyPercent.setVisibility(View.GONE);
            } else {
                if (resource.getRealPlay() != 0) {
                    studyPercent.setVisibility(View.VISIBLE);
                    // Counts as finished within 2 seconds of the full time. For example, time 300
                    // with realPlay 298 shows finished, while 297 shows the played time.
                    if (resource.getRealPlay() >= resource.getTime() - 2) {
                        studyPercent.setText(" | 已学完 ");
                    } else {
                        studyPercent.setText(" | 已学" + formatDuration(resource.getRealPlay()) + " ");
                    }
                } else {
                    studyPercent.setVisibility(View.GONE);
                }
            }

            studyPercent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyLengthDialog studyLengthDialog = new StudyLengthDialog(context, context.getResources()
                            .getString(R.string.study_vedio_time_info));
                    studyLengthDialog.show();
                }
            });
            TextView studyNum = holder.findView(R.id.cd_contents_study_num);
            studyNum.setText(" | " + resource.getLearningCount() + "人加入学习");
            TextView status = holder.findView(R.id.cd_contents_status);
            status.setText(resource.getType() == 0 ? "播放" : "查看");
            status.setTextColor(context.getResources().getColor(statusColors.get(getPlayStatus(resource))));
            if (isLocked(resource) && !isInLimitEnjoy()) {
                status.setVisibility(View.GONE);
            } else {
                status.setVisibility(View.VISIBLE);
            }

            ImageView statusIcon = holder.findView(R.id.cd_contents_status_icon);
            if (isLocked(resource) && !isInLimitEnjoy()) {
                statusIcon.setImageResource(R.mipmap.icon_locked);
            } else if (resource.getType() == 0) {
                statusIcon.setImageResource(videoStatusIcons.get(getPlayStatus(resource)));
            } else if (resource.getType() == 1) {
                statusIcon.setImageResource(articleStatusIcons.get(getPlayStatus(resource)));
            }

            View lastPlay = holder.findView(R.id.cd_contents_last_play);
            lastPlay.setVisibility(View.GONE);
            // The last-played marker needs the course to be bought or in a free period, and
            // playback to be enabled.
            if ((courseInfo.isAvailable() || isInLimitEnjoy()) && playEnabled) {
                List<CourseDetailInfo.MyResource> myResources = courseInfo.getAppMyResourceList();
                if (myResources != null && !myResources.isEmpty()) {
                    // Only the first entry of the user's resource list counts, and only when some
                    // of it has been played.
                    CourseDetailInfo.MyResource myResource = myResources.get(0);
                    if (resource.getId() == myResource.getResourceId() && resource.getRealPlay() != 0) {
                        lastPlay.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locked resources show a purchase toast instead of calling the listener.
                    if (isLocked(resource) && !isInLimitEnjoy()) {
                        ToastUtil.showToast("请先购买该课程");

                    } else if (listener != null) {
                        listener.onSectionClicked(resource);
                    }
                }
            });
            LinearLayout.LayoutParams divderLayoutParams = (LinearLayout.LayoutParams) holder.findView(R.id.cd_contents_item_divder).getLayoutParams();
            // The last resource in a section gets a full-width divider; the others are inset 20dp
            // from the left.
            if (isLastInSection(resource.getSectionId(), resource.getId())) {
                divderLayoutParams.setMargins(0, 0, 0, 0);
            } else {
                divderLayoutParams.setMargins(ScreenUtil2.dp2px(20), 0, 0, 0);
            }
        }
    }

    private boolean isTrialResource(CourseDetailInfo.SectionResource resource) {
        // A resource is a trial only while the course is not available and the resource is flagged
        // free (1). Once the course is available, nothing is a trial.
        if (!courseInfo.isAvailable() && resource.getFree() == 1) {
            return true;
        }
        return false;
    }

    private boolean isLastInSection(int sectionId, int resourceId) {
        if (sectionResourceIds.containsKey(sectionId)) {
            List<Integer> resources = sectionResourceIds.get(sectionId);
            return !resources.isEmpty() && resources.get(resources.size() - 1) == resourceId;
        }
        return false;
    }

    private boolean isInLimitEnjoy() {
        long serverTimeMillis = TimeUtils2.getServerTimeMillis(context);
        // Uses server time, so changing the device clock does not extend access. Access ends as
        // soon as end minus now is no longer positive.
        return courseInfo.getAppCourse().getCourseLimitEnjoy() != null && courseInfo.getAppCourse().getCourseLimitEnjoy().isLimitEnjoy()
                && (courseInfo.getAppCourse().getCourseLimitEnjoy().getEnd() - serverTimeMillis) > 0;
    }

    private boolean isLocked(CourseDetailInfo.SectionResource resource) {
        // In an unavailable course, every non-trial resource is locked; in an available course,
        // nothing is.
        if (!courseInfo.isAvailable()) {
            return !isTrialResource(resource);
        }
        return false;
    }

    private String getPlayStatus(CourseDetailInfo.SectionResource resource) {
        // A locked resource outside a free period is always styled as unplayed, even if its id
        // matches playingResourceId.
        if (!courseInfo.isAvailable() && !isTrialResource(resource) && !isInLimitEnjoy()) {
            return "unplay";
        }
        return resource.getId() == playingResourceId ? "playing" : "unplay";
    }

    private List<CourseDetailInfo.Section> getSections() {
        return courseInfo != null ? courseInfo.getAppCourse().getSectionV1List() : null;
    }

    private CourseDetailInfo.Section findSection(int id) {
        // Scans the sections linearly and returns null when the id matches none.
        if (courseInfo != null && getSections() != null && !getSections().isEmpty()) {
            for (CourseDetailInfo.Section section : getSections()) {
                if (section.getId() == id) {
                    return section;
                }
            }
        }
        return null;
    }

    private String formatDuration(int duration) {
        // Examples: 59 gives "59秒", 125 gives "02分05秒", and 6005 gives "100分05秒", because minutes
        // are zero-padded only below 100.
        DecimalFormat df = new DecimalFormat("00");
        if (duration < 60) {
            return df.format(duration) + "秒";
        } else {
            int min = duration / 60;
            int sec = duration % 60;
            return (min >= 100 ? min : df.format(min)) + "分" + df.format(sec) + "秒";
        }
    }

    public void setCourseInfo(CourseDetailInfo courseInfo) {
        // Rebuilds every row from scratch. The header row is always first, even when there are no
        // sections.
        items.clear();
        this.courseInfo = courseInfo;
        CourseDetailContentsInfo header = new CourseDetailContentsInfo();
        header.setType(2);
        items.add(header);
        if (getSections() != null && !getSections().isEmpty()) {
            int sectionCount = getSections().size();
            for (int i = 0; i < sectionCount; i++) {
                CourseDetailInfo.Section section = getSections().get(i);
                // Null sections, and sections without a resource list, produce neither a title nor
                // resource rows.
                if (section == null || section.getResourceList() == null) {
                    continue;
                }
                List<Integer> resourceIds = new ArrayList<>();
                sectionResourceIds.put(section.getId(), resourceIds);
                // Section title rows are added only when there is more than one section; a
                // single-section course lists its resources right under the header.
                if (sectionCount > 1) {
                    CourseDetailContentsInfo title = new CourseDetailContentsInfo();
                    title.setType(0);
                    title.setSectionId(section.getId());
                    items.add(title);
                }
                List<CourseDetailInfo.SectionResource> resources = section.getResourceList();
                for (int j = 0; j < resources.size(); j++) {
                    CourseDetailInfo.SectionResource resource = resources.get(j);
                    resourceIds.add(resource.getId());
                    CourseDetailContentsInfo item = new CourseDetailContentsInfo();
                    item.setType(1);
                    item.setSectionResource(resource);
                    items.add(item);
                }
            }
        }
        // Re-appends the stored recommendation floor, so setRecommendFloor may be called before or
        // after this method.
        if (recommendFloor != null && recommendFloor.getData() != null && !recommendFloor.getData().isEmpty()) {
            CourseDetailContentsInfo floor = new CourseDetailContentsInfo();
            floor.setType(3);
            floor.setRecommendFloor(recommendFloor);
            items.add(floor);
        }
        notifyDataSetChanged();
    }

    public int getPlayingResourceId() {
        return playingResourceId;
    }

    public void setPlayingResourceId(int playingResourceId) {
        this.playingResourceId = playingResourceId;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public int getViewTypeCount() {
        // Must cover the four row types 0–3 stored in each item.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CourseDetailContentsInfo item = getItem(position);
        int type = getItemViewType(position);
        // Resource rows (type 1) use the default item layout.
        int layoutId = R.layout.layout_course_detail_contents_item;
        if (type == 2) {
            layoutId = R.layout.layout_course_detail_contents_header;
        } else if (type == 0) {
            layoutId = R.layout.layout_course_detail_contents_title;
        } else if (type == 3) {
            layoutId = R.layout.layout_course_detail_contents_recommend;
        }
        ViewHolder holder = ViewHolder.obtain(context, view, parent, layoutId);
        bindItem(holder, item, type);
        return holder.getRootView();
    }

    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }


    public void setListener(CourseDetailContentsFragment.ContentsListener listener) {
        this.listener = listener;
    }

    public void setRecommendFloor(AppRecommendFloor recommendFloor) {
        this.recommendFloor = recommendFloor;
        // A null floor or null data is stored but leaves the rows untouched. An empty data list
        // removes the old floor row without adding a new one.
        if (recommendFloor == null || recommendFloor.getData() == null) {
            return;
        }
        // Only the first floor row is removed, and the break ends the loop right after the
        // removal, before the iterator is used again.
        for (CourseDetailContentsInfo info : items) {
            if (info.getType() == 3) {
                items.remove(info);
                break;
            }
        }
        if (!this.recommendFloor.getData().isEmpty()) {
            CourseDetailContentsInfo floor = new CourseDetailContentsInfo();
            floor.setType(3);
            floor.setRecommendFloor(recommendFloor);
            items.add(floor);
        }
        notifyDataSetChanged();
    }

}
