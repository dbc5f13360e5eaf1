/*
 * Turns an ordered list of FloorDynamicBean rows into a ListView of home page floors, one row per
 * bean, whose view type picks the section layout. Callers load rows with setData and then fill
 * them in place. setTemplateNotify attaches floor detail to the row with a matching key,
 * setCommentNotify updates or appends the comment row, and setPlayNotify flags one audio row for a
 * play-status refresh; each of these calls notifyDataSetChanged when it changes a row. getView
 * inflates the layout for the row's type once, caches its section view in a ViewHolder tag, then
 * binds either the placeholder floor info or the loaded floor detail.
 */
package com.cydetec.zhidao.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.module.discovery.helper.DiscoveryV2Cache;
import com.cydetec.zhidao.module.discovery.helper.FloorHelper;
import com.cydetec.zhidao.module.discovery.view.card.ContentPreferenceView;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionAudioColumn;
import com.cydetec.zhidao.module.discovery.view.v2.DiscoverySectionCollegeColumn;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoveryCourseView;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionActivities;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionAudioQuick;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCardTemplate;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseRandom;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseSum11;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseSum9;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionCourseVertical;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionHighCardTemplate;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionLiveColumn;
import com.cydetec.zhidao.module.discovery.view.v3.DiscoverySectionMasterColumn;
import com.cydetec.zhidao.module.discovery.view.widget.FloorTitleBar;
import com.cydetec.zhidao.module.homepage.helper.FloorDynamicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for the home page floors. The view type of each row is the template id stored
 * in its FloorDynamicBean, or 0 when that id lies outside the view type range.
 */
public class FloorUpdateAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to build the nested FloorBookAdapter for type 23 rows.
     */
    private final Context context;

    /**
     * Holds the rows in ListView order; the notify methods mutate these beans in place, so a row
     * changes without being replaced.
     */
    private final List<FloorDynamicBean> mDataList = new ArrayList<>();

    public FloorUpdateAdapter(Context context) {
        this.context = context;
    }

    /**
     * With cleanOld true the list is replaced, which also drops any comment row added by
     * setCommentNotify; otherwise data is appended after the current rows. A null list throws from
     * ArrayList.addAll.
     */
    public void setData(List<FloorDynamicBean> data, boolean cleanOld) {

        if (cleanOld) {
            mDataList.clear();
        }
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Builds the key from the detail's template id and floor id through FloorHelper.generateKey
     * and fills the first row whose key equals it; with no match nothing changes and no redraw is
     * requested. The detail's floor info must be non-null, because it is read before the loop.
     */
    public void setTemplateNotify(FloorDataInfoV2 floorDataInfo) {
        String key = FloorHelper.generateKey(floorDataInfo.getFloorInfo().getTemplateId(), floorDataInfo.getFloorInfo().getId());

        for (FloorDynamicBean floorDynamicBean : mDataList) {
            if (floorDynamicBean.getKey().equals(key)) {
                // Clearing the empty flag moves getView from the placeholder branch to the branch
                // that reads the floor detail. The view type is reset to the delivered template
                // id, so a row can change layout once its data arrives, and setUpdateAudio(false)
                // drops any pending play-status refresh.
                floorDynamicBean.setEmpty(false);
                floorDynamicBean.setFloorDetail(floorDataInfo);
                floorDynamicBean.setUpdateAudio(false);
                floorDynamicBean.setViewTypeKey(floorDataInfo.getFloorInfo().getTemplateId());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Null or empty lists are ignored, so an existing comment row keeps its previous comments.
     */
    public void setCommentNotify(List<CourseCommentOrderInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // true once an existing comment floor at the end has been updated
        boolean isUpdated = false;

        // Only the last row is checked for the comment key; a comment row anywhere else is not
        // found, and a second one is appended at the end.
        if (mDataList.size() > 0) {
            FloorDynamicBean floorDynamicBean = mDataList.get(mDataList.size() - 1);
            if (FloorHelper.getCommentkey().equals(floorDynamicBean.getKey())) {
                // This path leaves the empty flag as it is, so a comment row hidden through its
                // close listener stays hidden even after new comments arrive.
                floorDynamicBean.setCommentList(data);
                notifyDataSetChanged();
                isUpdated = true;
            }
        }

        if (!isUpdated) {
            FloorDynamicBean floorDynamicBean = new FloorDynamicBean();
            floorDynamicBean.setKey(FloorHelper.getCommentkey());
            floorDynamicBean.setEmpty(false);
            floorDynamicBean.setUpdateAudio(false);
            // 25 is the view type that getView renders with the comment layout and its
            // ContentPreferenceView.
            floorDynamicBean.setViewTypeKey(25);
            floorDynamicBean.setCommentList(data);
            mDataList.add(floorDynamicBean);
            notifyDataSetChanged();
        }

    }

    /**
     * Scans rows in order, skipping placeholders and rows without floor detail or floor info, and
     * flags the first active floor with template id 6, the audio list type in getView. The flag
     * makes every later bind of that row call updatePlayStatus(-1) until setTemplateNotify resets
     * it for that row. With no such row nothing is redrawn.
     */
    public void setPlayNotify() {
        for (FloorDynamicBean floorDynamicBean : mDataList) {
            if (floorDynamicBean.isEmpty()) {
                continue;
            }

            FloorDataInfoV2 floorData = floorDynamicBean.getFloorDetail();
            if (floorData == null) {
                continue;
            }

            FloorsInfo floorInfo = floorData.getFloorInfo();
            if (floorInfo == null) {
                continue;
            }
            if (floorInfo.isActive() && floorInfo.getTemplateId() == 6) {
                floorDynamicBean.setUpdateAudio(true);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so a row's id shifts when rows are inserted ahead of it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeKey = mDataList.get(position).getViewTypeKey();
        // Template ids that getView has no case for, such as 7 or 11, pass this range check
        // unchanged and fall through to the default branch there.
        return viewTypeKey >= 0 && viewTypeKey < getViewTypeCount() ? viewTypeKey : 0;
    }

    /**
     * The ListView requires every value returned by getItemViewType to lie in 0..26. The largest
     * case used is 26, so a template id of 27 or higher, or a negative one, is reported as type 0,
     * which the default branch renders.
     */
    @Override
    public int getViewTypeCount() {
        return 27;
    }

    /**
     * Works in two phases: when convertView is null it inflates the layout for the row's type and
     * stores the found section view in a new ViewHolder; it then binds the bean at this position
     * into that holder by the same type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // This one value picks both the layout to inflate and the binding branch below, so the two
        // switches must list the same cases.
        int viewType = getItemViewType(position);

        ViewHolder vh;
        View v;
        // ListView only hands back a convertView created for the same view type, which is why a
        // reused holder already has this type's field set.
        if (convertView == null) {
            vh = new ViewHolder();
            // Types with no case here (0, 1, 7, 11, 16, 18 to 22 and 24) get the empty layout.
            switch (viewType) {
                // 期数
                case 23:
                    v = inflater.inflate(R.layout.layout_floor_view_type_book, parent, false);
                    vh.rvBook = v.findViewById(R.id.rv_book);
                    vh.floorTitleBar = v.findViewById(R.id.title_bar);
                    break;
                // 直播课程
                case 9:
                    v = inflater.inflate(R.layout.layout_floor_view_type_live, parent, false);
                    vh.typeLive = v.findViewById(R.id.type_live);
                    break;
                // 音频列表
                case 6:
                    v = inflater.inflate(R.layout.layout_floor_view_type_audio, parent, false);
                    vh.typeAudio = v.findViewById(R.id.type_audio);
                    break;
                // 名师推荐
                case 8:
                    v = inflater.inflate(R.layout.layout_floor_view_type_master, parent, false);
                    vh.typeMaster = v.findViewById(R.id.type_master);
                    break;
                // Templates 2 and 3 share one layout here and one binding branch below.
                case 2:
                case 3:
                    v = inflater.inflate(R.layout.layout_floor_view_type_course9, parent, false);
                    vh.typeCourse9 = v.findViewById(R.id.type_course9);
                    break;
                // 名家箐课
                case 10:
                    v = inflater.inflate(R.layout.layout_floor_view_type_college, parent, false);
                    vh.typeCollege = v.findViewById(R.id.type_college);
                    break;
                // 公告
                case 5:
                    v = inflater.inflate(R.layout.layout_floor_view_type_activites, parent, false);
                    vh.typeActivities = v.findViewById(R.id.type_activities);
                    break;
                // 推荐列表
                case 15:
                    v = inflater.inflate(R.layout.layout_floor_view_type_random, parent, false);
                    vh.typeRandom = v.findViewById(R.id.type_random);
                    break;
                // 竖向排列
                case 12:
                    v = inflater.inflate(R.layout.layout_floor_view_type_vertical, parent, false);
                    vh.typeVertical = v.findViewById(R.id.type_vertical);
                    break;
                // 卡片样式
                case 13:
                    v = inflater.inflate(R.layout.layout_floor_view_type_card, parent, false);
                    vh.typeCard = v.findViewById(R.id.type_card);
                    break;
                // 音频列表2.0
                case 14:
                    v = inflater.inflate(R.layout.layout_floor_view_type_quick_audio, parent, false);
                    vh.typeAudioQuick = v.findViewById(R.id.type_audio_quick);
                    break;
                case 4:
                    v = inflater.inflate(R.layout.layout_floor_view_type_course11, parent, false);
                    vh.typeCourse11 = v.findViewById(R.id.type_course11);
                    break;
                // 大卡片
                case 17:
                    v = inflater.inflate(R.layout.layout_floor_view_type_high_card, parent, false);
                    vh.typeHighCard = v.findViewById(R.id.type_high_card);
                    break;
                // 独立分页
                case 26:
                    v = inflater.inflate(R.layout.layout_floor_view_type_course, parent, false);
                    vh.typeCourse = v.findViewById(R.id.type_course);
                    break;
                // 优质评论
                case 25:
                    v = inflater.inflate(R.layout.layout_floor_view_type_comment, parent, false);
                    vh.typeComment = v.findViewById(R.id.type_comment);
                    break;

                default:
                    v = inflater.inflate(R.layout.layout_floor_view_type_empty, parent, false);
                    vh.typeEmpty = v.findViewById(R.id.rl_empty);
                    break;
            }

            // Storing the holder as the tag lets a recycled view skip inflation and findViewById;
            // the else branch casts it back.
            v.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        FloorDynamicBean floorBean = mDataList.get(position);

        // Except for 25 and 26, a row marked empty binds only the bean's own floor info and stops.
        // Otherwise the data comes from the floor detail, which must then be non-null because
        // getFloorDetail does not check it. Each branch sets VISIBLE explicitly because a recycled
        // view may have been set GONE by an earlier row of the same type.
        switch (viewType) {
            // 期数
            case 23:
                // The placeholder sets only the title bar; rvBook keeps whatever visibility it
                // had.
                if (floorBean.isEmpty()) {
                    vh.floorTitleBar.setVisibility(View.VISIBLE);
                    vh.floorTitleBar.bindFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.floorTitleBar.setVisibility(View.VISIBLE);
                vh.floorTitleBar.bindFloorsInfo(floorBean.getFloorsInfo());
                vh.rvBook.setVisibility(View.VISIBLE);

                // A new FloorBookAdapter and a vertical LinearLayoutManager are created on every
                // bind. A null metas list is replaced by an empty one, so the list shows no items.
                FloorBookAdapter adapter = null;
                if (floorBean.getFloorDetail() != null
                        && floorBean.getFloorDetail().getMetas() != null) {
                    adapter = new FloorBookAdapter(context, floorBean.getFloorDetail().getMetas());
                } else {
                    adapter = new FloorBookAdapter(context, new ArrayList<>());
                }
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                vh.rvBook.setLayoutManager(manager);
                vh.rvBook.setAdapter(adapter);
                break;
            // 直播课程
            case 9:
                if (floorBean.isEmpty()) {
                    vh.typeLive.setVisibility(View.VISIBLE);
                    vh.typeLive.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                // Live rows whose live list is null or empty are hidden; the next bind of this
                // recycled view sets it VISIBLE again in either path.
                if(getFloorDetail(floorBean).getLives() == null || getFloorDetail(floorBean).getLives().isEmpty()){
                    vh.typeLive.setVisibility(View.GONE);
                    break;
                }

                vh.typeLive.setVisibility(View.VISIBLE);
                vh.typeLive.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeLive.setData(getFloorDetail(floorBean).getLives());
                break;
            // 音频列表
            case 6:
                if (floorBean.isEmpty()) {
                    vh.typeAudio.setVisibility(View.VISIBLE);
                    vh.typeAudio.updateFloorInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeAudio.setVisibility(View.VISIBLE);
                vh.typeAudio.updateFloorInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeAudio.updateData(getFloorDetail(floorBean).getVoices());
                // The flag comes from setPlayNotify and is not cleared here, so
                // updatePlayStatus(-1) runs on each bind while it stays true.
                if (floorBean.isUpdateAudio()) {
                    vh.typeAudio.updatePlayStatus(-1);
                }
                break;
            // 名师推荐
            case 8:
                if (floorBean.isEmpty()) {
                    vh.typeMaster.setVisibility(View.VISIBLE);
                    vh.typeMaster.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeMaster.setVisibility(View.VISIBLE);
                vh.typeMaster.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeMaster.setMetaList(getFloorDetail(floorBean).getMetas());
                break;
            case 2:
            case 3:
                if (floorBean.isEmpty()) {
                    vh.typeCourse9.setVisibility(View.VISIBLE);
                    vh.typeCourse9.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeCourse9.setVisibility(View.VISIBLE);
                vh.typeCourse9.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeCourse9.setData(getFloorDetail(floorBean).getMetas());
                break;
            // 名家箐课
            case 10:
                if (floorBean.isEmpty()) {
                    vh.typeCollege.setVisibility(View.VISIBLE);
                    vh.typeCollege.bindFloor(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeCollege.setVisibility(View.VISIBLE);
                vh.typeCollege.bindFloor(getFloorDetail(floorBean).getFloorInfo());
                vh.typeCollege.setMetas(getFloorDetail(floorBean).getMetas());
                break;
            // 公告
            case 5:
                if (floorBean.isEmpty()) {
                    vh.typeActivities.setVisibility(View.VISIBLE);
                    vh.typeActivities.setFloors(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeActivities.setVisibility(View.VISIBLE);
                vh.typeActivities.setFloors(getFloorDetail(floorBean).getFloorInfo());
                vh.typeActivities.setGuides(getFloorDetail(floorBean).getGuides());
                break;
            // 推荐列表
            case 15:
                if (floorBean.isEmpty()) {
                    vh.typeRandom.setVisibility(View.VISIBLE);
                    vh.typeRandom.setFloors(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeRandom.setVisibility(View.VISIBLE);
                vh.typeRandom.setFloors(getFloorDetail(floorBean).getFloorInfo());
                vh.typeRandom.setMetaList(getFloorDetail(floorBean).getMetas());
                break;
            // 竖向排列
            case 12:
                if (floorBean.isEmpty()) {
                    vh.typeVertical.setVisibility(View.VISIBLE);
                    vh.typeVertical.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeVertical.setVisibility(View.VISIBLE);
                vh.typeVertical.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeVertical.setData(getFloorDetail(floorBean).getMetas());
                break;
            // 卡片样式
            case 13:
                if (floorBean.isEmpty()) {
                    vh.typeCard.setVisibility(View.VISIBLE);
                    vh.typeCard.setFloors(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeCard.setVisibility(View.VISIBLE);
                vh.typeCard.setFloors(getFloorDetail(floorBean).getFloorInfo());
                vh.typeCard.setGuides(getFloorDetail(floorBean).getGuides());
                break;
            // 音频列表2.0
            case 14:
                if (floorBean.isEmpty()) {
                    vh.typeAudioQuick.setVisibility(View.VISIBLE);
                    vh.typeAudioQuick.setFloors(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeAudioQuick.setVisibility(View.VISIBLE);
                vh.typeAudioQuick.setFloors(getFloorDetail(floorBean).getFloorInfo());
                vh.typeAudioQuick.setMetaList(getFloorDetail(floorBean).getMetas());
                break;

            case 4:
                if (floorBean.isEmpty()) {
                    vh.typeCourse11.setVisibility(View.VISIBLE);
                    vh.typeCourse11.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }
                vh.typeCourse11.setVisibility(View.VISIBLE);
                vh.typeCourse11.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeCourse11.setData(getFloorDetail(floorBean).getMetas());
                break;
            // 大卡片
            case 17:
                if (floorBean.isEmpty()) {
                    vh.typeHighCard.setVisibility(View.VISIBLE);
                    vh.typeHighCard.setFloorsInfo(floorBean.getFloorsInfo());
                    break;
                }

                vh.typeHighCard.setVisibility(View.VISIBLE);
                vh.typeHighCard.setFloorsInfo(getFloorDetail(floorBean).getFloorInfo());
                vh.typeHighCard.setData(getFloorDetail(floorBean).getGuides());
                break;
            // 独立分页
            case 26:
                // Unlike the other types, an empty course row is hidden rather than shown with its
                // floor info.
                if (floorBean.isEmpty()) {
                    vh.typeCourse.setVisibility(View.GONE);
                    break;
                }
                vh.typeCourse.setVisibility(View.VISIBLE);
                vh.typeCourse.setCourse(floorBean.getCourseBean());
                // The floor info for this type comes from the endless body, not from the floor
                // detail; when there is no body, null is passed.
                if (floorBean.getEndLessBody() != null) {
                    vh.typeCourse.setFloors(floorBean.getEndLessBody().getFloorInfo());
                } else {
                    vh.typeCourse.setFloors(null);
                }
                break;
            // 优质评论
            case 25:
                // The close listener sets the empty flag, which lands here, so a closed comment
                // row stays gone on later binds.
                if(floorBean.isEmpty()){
                    vh.typeComment.setVisibility(View.GONE);
                    break;
                }
                vh.typeComment.setVisibility(View.VISIBLE);

                // With no comments the view is shown, but neither data nor the close listener is
                // rebound, so a recycled view keeps what it showed before.
                if(floorBean.getCommentList() == null || floorBean.getCommentList().isEmpty()){
                    break;
                }

                vh.typeComment.setCommentData(floorBean.getCommentList());
                // The listener is set on each bind with this row's bean, so closing marks the row
                // that is currently displayed.
                setContentPreferenceClickListener(vh.typeComment, floorBean);
                break;
            default:
                // Unknown types hide the empty layout's content view.
                vh.typeEmpty.setVisibility(View.GONE);
                break;
        }

        return v;
    }

    /**
     * On close it hides the view at once and marks the bean empty, so later binds of case 25 keep
     * it GONE. It then redraws the list and records the close with DiscoveryV2Cache. The row
     * itself stays in mDataList. A null view is skipped.
     */
    private void setContentPreferenceClickListener(ContentPreferenceView contentPreferenceView, FloorDynamicBean floorDynamicBean) {
        if (contentPreferenceView != null) {
            contentPreferenceView.setOnCloseListener(() -> {
                contentPreferenceView.setVisibility(View.GONE);
                floorDynamicBean.setEmpty(true);
                notifyDataSetChanged();
                DiscoveryV2Cache.getInstance().setCloseComment();
            });
        }
    }

    /**
     * Plain accessor with no null check; the callers in getView dereference the result directly.
     */
    private FloorDataInfoV2 getFloorDetail(FloorDynamicBean floorBean) {
        return floorBean.getFloorDetail();
    }

    /**
     * One holder per inflated row view. Only the fields for that row's view type are assigned and
     * the rest stay null, so a binding branch may touch only its own fields.
     */
    private static class ViewHolder {
        DiscoverySectionCourseRandom typeRandom;
        DiscoverySectionCourseSum9 typeCourse9;
        DiscoverySectionCourseSum11 typeCourse11;
        DiscoverySectionActivities typeActivities;
        DiscoverySectionAudioColumn typeAudio;
        DiscoverySectionMasterColumn typeMaster;
        DiscoverySectionLiveColumn typeLive;
        DiscoverySectionCollegeColumn typeCollege;
        DiscoverySectionCourseVertical typeVertical;
        DiscoverySectionCardTemplate typeCard;
        DiscoverySectionAudioQuick typeAudioQuick;
        DiscoverySectionHighCardTemplate typeHighCard;
        DiscoveryCourseView typeCourse;
        ContentPreferenceView typeComment;

        View typeEmpty;

        FloorTitleBar floorTitleBar;
        RecyclerView rvBook;
    }
}
