/*
 * Backs a BaseAdapter list of discovery floors in which each DiscoveryPageData row carries a
 * numeric position that doubles as its view type. getView first inflates or reuses the layout for
 * that type, then binds the row into the section view cached in a shared FloorViewHolder. Rows
 * enter through setFloors and appendComments. updateFloor later fills a row in place: it finds the
 * row by its title key and switches the row's type to the floor's template id. Two row flags steer
 * binding: enabled picks a header-only bind or hides comment and course cards, and loaded makes
 * the audio floor reset its play position. Each change these methods make is followed by
 * notifyDataSetChanged, so the list rebinds its visible rows.
 */
package app.discovery.floor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.DiscoveryPageData;
import app.common2.CacheKeys;
import app.common2.DiscoveryCache;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 职到Fragment的适配器
 */
public class DiscoveryFloorAdapter extends BaseAdapter {

    /**
     * Used to inflate every row layout and to build each book floor's nested adapter and layout
     * manager.
     */
    private final Context context;
    /**
     * Rows in display order, where the index is the adapter position. setFloors copies elements
     * into this list instead of keeping the caller's list, so later changes to the caller's list
     * do not reach the adapter.
     */
    private final List<DiscoveryPageData> floors = new ArrayList<>();

    public DiscoveryFloorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Callers outside the book case use the result without a null check, so any row bound through
     * a data branch (enabled false) must already carry floor data.
     */
    private FloorDataInfoV2 getFloorData(DiscoveryPageData floor) {
        return floor.getFloorData();
    }

    /**
     * Runs when the comment card's close control fires. Setting enabled to true is what keeps the
     * card hidden: getView's comment case makes the card GONE for an enabled row. After
     * notifyDataSetChanged rebinds or recycles the row, it therefore stays hidden instead of going
     * back to VISIBLE. The fact that the comment has been shown is then recorded through
     * DiscoveryCache.
     */
    private void hideComment(ContentPreferenceView preferenceView, DiscoveryPageData pageData) {

        preferenceView.setVisibility(View.GONE);
        pageData.setEnabled(true);

        notifyDataSetChanged();

        DiscoveryCache.getInstance().markCommentShown();

    }

    /**
     * The lambda captures this row, so closing hides the row the view was bound to when the
     * listener was set. A null view is skipped.
     */
    private void bindCloseListener(ContentPreferenceView preferenceView, DiscoveryPageData pageData) {
        if (preferenceView != null) {
            preferenceView.setOnCloseListener(() -> hideComment(preferenceView, pageData));
        }
    }

    /**
     * 设置评论
     *
     * @param orderInfoList 评论
     */
    public void appendComments(List<CourseCommentOrderInfo> orderInfoList) {
        // Null or empty input neither creates nor updates a comment row.
        if (null == orderInfoList || orderInfoList.isEmpty()) return;
        boolean matched = false;
        if (floors.size() > 0) {
            // Only the last row is compared with the comment key. A comment row that is no longer
            // last, for example after setFloors appended more floors, is not found, and a second
            // comment row is appended below.
            DiscoveryPageData pageData = floors.get(floors.size() - 1);

            if (CacheKeys.getCommentKey().equals(pageData.getTitle())) {
                matched = true;
                // Only the orders are replaced; the row keeps its enabled flag, so a card the user
                // already closed stays hidden even with new orders.
                pageData.setOrders(orderInfoList);
                notifyDataSetChanged();
            }
        }
        if (!matched) {
            // New comment row: enabled false makes getView show the card, and position 25 is the
            // comment view type. The title key is what appendComments compares against on later
            // calls.
            DiscoveryPageData pageData = new DiscoveryPageData();
            pageData.setTitle(CacheKeys.getCommentKey());
            pageData.setEnabled(false);
            pageData.setLoaded(false);
            pageData.setPosition(25);
            pageData.setOrders(orderInfoList);
            floors.add(pageData);
            notifyDataSetChanged();
        }

    }

    /**
     * refresh true replaces all rows, including any comment row; false appends after the existing
     * rows. dataList must not be null, because ArrayList.addAll throws on null.
     */
    public void setFloors(List<DiscoveryPageData> dataList, boolean refresh) {
        if (refresh) {
            floors.clear();
        }
        floors.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Marks only the first row that is in the data state (enabled false) and has floor data whose
     * floor info is active with template id 6, which getView renders through the audio case. Once
     * loaded is true, every later bind of that row calls setPlayPosition(-1) on its audio view,
     * until updateFloor sets loaded back to false.
     */
    public void expandAudioFloor() {
        for (DiscoveryPageData humanFloor : floors) {
            if (!humanFloor.isEnabled() && humanFloor.getFloorData() != null) {
                FloorsInfo floorsInfo = humanFloor.getFloorData().getFloorInfo();
                // The match uses the floor info's template id, not the row's position. An inactive
                // template-6 floor is skipped and the scan continues.
                if (null != floorsInfo && floorsInfo.isActive() && floorsInfo.getTemplateId() == 6) {
                    humanFloor.setLoaded(true);
                    // The loop stops at the first match, so one call never marks a second audio
                    // floor, and nothing is refreshed when no row matches.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public Object getItem(int position) {
        return floors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order and shift whenever rows are
        // inserted or the list is cleared.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A view type must lie in 0..26 because getViewTypeCount returns 27. A row holding a
        // template id outside that range is reported as type 0, which the default branch renders.
        int type = floors.get(position).getPosition();
        return type >= 0 && type < getViewTypeCount() ? type : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0 through 26. 26 is the highest case getView handles, so any new type
        // must stay below this count or the count must grow.
        return 27;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation in the first switch and binding in the second both use the same type. The list
        // only passes back a convertView created for that same view type, so the holder in its tag
        // has this case's field set; every other holder field stays null.
        View result;
        FloorViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        int type = getItemViewType(position);
        switch (type) {
            // Template ids 2 and 3 share the nine-course layout and the same bind path.
            case 2:
            case 3:
                // A layout is inflated only when there is no view to reuse, and the holder caches
                // the section view so findViewById runs once per inflated row.
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_course9, parent, false);
                    holder.courseSum9View = (DiscoverySectionCourseSum9) result.findViewById(R.id.type_course9);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 4:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_course11, parent, false);
                    holder.courseSum11View = (DiscoverySectionCourseSum11) result.findViewById(R.id.type_course11);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 5:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_activites, parent, false);
                    holder.activitiesView = (DiscoverySectionActivities) result.findViewById(R.id.type_activities);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 6:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_audio, parent, false);
                    holder.audioView = (DiscoverySectionAudioColumn) result.findViewById(R.id.type_audio);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 8:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_master, parent, false);
                    holder.masterView = (DiscoverySectionMasterColumn) result.findViewById(R.id.type_master);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 9:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_live, parent, false);
                    holder.liveView = (DiscoverySectionLiveColumn) result.findViewById(R.id.type_live);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 10:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_college, parent, false);
                    holder.collegeView = (DiscoverySectionCollegeColumn) result.findViewById(R.id.type_college);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 12:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_vertical, parent, false);
                    holder.verticalView = (DiscoverySectionCourseVertical) result.findViewById(R.id.type_vertical);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 13:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_card, parent, false);
                    holder.cardView = (DiscoverySectionCardTemplate) result.findViewById(R.id.type_card);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 14:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_quick_audio, parent, false);
                    holder.quickAudioView = (DiscoverySectionAudioQuick) result.findViewById(R.id.type_audio_quick);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 15:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_random, parent, false);
                    holder.randomView = (DiscoverySectionCourseRandom) result.findViewById(R.id.type_random);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 17:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_high_card, parent, false);
                    holder.highCardView = (DiscoverySectionHighCardTemplate) result.findViewById(R.id.type_high_card);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            // The book layout has two bound parts, a title bar and a nested RecyclerView, so the
            // holder caches both.
            case 23://书籍
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_book, parent, false);

                    holder.bookRecyclerView = result.findViewById(R.id.rv_book);
                    holder.bookTitleBar = result.findViewById(R.id.title_bar);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 25://评论
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_comment, parent, false);
                    holder.commentView = result.findViewById(R.id.type_comment);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            case 26://图文课程
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_course, parent, false);
                    holder.courseView = result.findViewById(R.id.type_course);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
            // Every type without a case of its own lands here: 0, 1, 7, 11, 16, 18 to 22 and 24,
            // plus out-of-range ids that getItemViewType maps to 0.
            default:
                if (null == convertView) {
                    holder = new FloorViewHolder();
                    result = inflater.inflate(R.layout.layout_floor_view_type_empty, parent, false);
                    holder.emptyView = result.findViewById(R.id.rl_empty);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (FloorViewHolder) result.getTag();
                }
                break;
        }
        // Bind phase. For most types, enabled true binds only the row's own floorsInfo, while
        // false binds the floor info and items from the row's FloorDataInfoV2. Each branch sets
        // VISIBLE explicitly because a recycled view may have been left GONE by an earlier row, as
        // the live case does.
        DiscoveryPageData row = floors.get(position);
        switch (type) {
            case 2:
            case 3:
                if (row.isEnabled()) {
                    holder.courseSum9View.setVisibility(View.VISIBLE);
                    holder.courseSum9View.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.courseSum9View.setVisibility(View.VISIBLE);
                    holder.courseSum9View.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.courseSum9View.setData(getFloorData(row).getMetas());
                }
                break;
            case 4:
                if (row.isEnabled()) {
                    holder.courseSum11View.setVisibility(View.VISIBLE);
                    holder.courseSum11View.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.courseSum11View.setVisibility(View.VISIBLE);
                    holder.courseSum11View.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.courseSum11View.setData(getFloorData(row).getMetas());
                }
                break;
            case 5:
                if (row.isEnabled()) {
                    holder.activitiesView.setVisibility(View.VISIBLE);
                    holder.activitiesView.setFloors(row.getFloorsInfo());
                } else {
                    holder.activitiesView.setVisibility(View.VISIBLE);
                    holder.activitiesView.setFloors(getFloorData(row).getFloorInfo());
                    holder.activitiesView.setGuides(getFloorData(row).getGuides());
                }
                break;
            case 6:
                if (row.isEnabled()) {
                    holder.audioView.setVisibility(View.VISIBLE);
                    holder.audioView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.audioView.setVisibility(View.VISIBLE);
                    holder.audioView.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.audioView.setVoices(getFloorData(row).getVoices());
                    // loaded is set only by expandAudioFloor. It is cleared by updateFloor and
                    // starts false on rows that appendComments creates.
                    if (row.isLoaded()) {
                        holder.audioView.setPlayPosition(-1);
                    }
                }
                break;
            case 8:
                if (row.isEnabled()) {
                    holder.masterView.setVisibility(View.VISIBLE);
                    holder.masterView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.masterView.setVisibility(View.VISIBLE);
                    holder.masterView.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.masterView.setMetaList(getFloorData(row).getMetas());
                }
                break;
            case 9:
                if (row.isEnabled()) {
                    holder.liveView.setVisibility(View.VISIBLE);
                    holder.liveView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    // A live floor with a null or empty lives list hides the whole section; a
                    // floor with lives shows it again. The VISIBLE call in the other branch is
                    // needed because of this.
                    if (getFloorData(row).getLives() == null || getFloorData(row).getLives().isEmpty()) {
                        holder.liveView.setVisibility(View.GONE);
                    } else {
                        holder.liveView.setVisibility(View.VISIBLE);
                        holder.liveView.setFloorsInfo(getFloorData(row).getFloorInfo());
                        holder.liveView.setData(getFloorData(row).getLives());
                    }
                }
                break;
            case 10:
                if (row.isEnabled()) {
                    holder.collegeView.setVisibility(View.VISIBLE);
                    holder.collegeView.bindFloor(row.getFloorsInfo());
                } else {
                    holder.collegeView.setVisibility(View.VISIBLE);
                    holder.collegeView.bindFloor(getFloorData(row).getFloorInfo());
                    holder.collegeView.setMetas(getFloorData(row).getMetas());
                }
                break;
            case 12:
                if (row.isEnabled()) {
                    holder.verticalView.setVisibility(View.VISIBLE);
                    holder.verticalView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.verticalView.setVisibility(View.VISIBLE);
                    holder.verticalView.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.verticalView.setData(getFloorData(row).getMetas());
                }
                break;
            case 13:
                if (row.isEnabled()) {
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.cardView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.cardView.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.cardView.setGuides(getFloorData(row).getGuides());
                }
                break;
            case 14:
                if (row.isEnabled()) {
                    holder.quickAudioView.setVisibility(View.VISIBLE);
                    holder.quickAudioView.setFloors(row.getFloorsInfo());
                } else {
                    holder.quickAudioView.setVisibility(View.VISIBLE);
                    holder.quickAudioView.setFloors(getFloorData(row).getFloorInfo());
                    holder.quickAudioView.setMetaList(getFloorData(row).getMetas());
                }
                break;
            case 15:
                if (row.isEnabled()) {
                    holder.randomView.setVisibility(View.VISIBLE);
                    holder.randomView.setFloors(row.getFloorsInfo());
                } else {
                    holder.randomView.setVisibility(View.VISIBLE);
                    holder.randomView.setFloors(getFloorData(row).getFloorInfo());
                    holder.randomView.setMetaList(getFloorData(row).getMetas());
                }
                break;
            case 17:
                if (row.isEnabled()) {
                    holder.highCardView.setVisibility(View.VISIBLE);
                    holder.highCardView.setFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.highCardView.setVisibility(View.VISIBLE);
                    holder.highCardView.setFloorsInfo(getFloorData(row).getFloorInfo());
                    holder.highCardView.setData(getFloorData(row).getGuides());
                }
                break;
            case 23://书籍
                if (row.isEnabled()) {
                    // The title bar is bound from row.getFloorsInfo() in both branches, not from
                    // the floor data, so floor info delivered through updateFloor does not change
                    // it.
                    holder.bookTitleBar.setVisibility(View.VISIBLE);
                    holder.bookTitleBar.bindFloorsInfo(row.getFloorsInfo());
                } else {
                    holder.bookTitleBar.setVisibility(View.VISIBLE);
                    holder.bookTitleBar.bindFloorsInfo(row.getFloorsInfo());

                    holder.bookRecyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is built over the current metas on every bind, so the nested
                    // list never keeps items from a row this view showed before.
                    BookFloorAdapter floorAdapter;
                    if (getFloorData(row) == null || getFloorData(row).getMetas() == null) {//data是null，创建一个空adapter
                        floorAdapter = new BookFloorAdapter(context, new ArrayList<>());
                    } else {
                        floorAdapter = new BookFloorAdapter(context, getFloorData(row).getMetas());
                    }

                    // A new vertical, non-reversed layout manager is set together with each new
                    // adapter.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    holder.bookRecyclerView.setLayoutManager(layoutManager);
                    holder.bookRecyclerView.setAdapter(floorAdapter);
                }
                break;
            case 25://评论
                // enabled true here means the card was closed through hideComment. Otherwise the
                // card is shown, and data and the close listener are set only when orders exist.
                // appendComments never stores an empty list, so the empty case only arises for
                // comment rows added through setFloors.
                if (row.isEnabled()) {
                    holder.commentView.setVisibility(View.GONE);
                } else {
                    holder.commentView.setVisibility(View.VISIBLE);
                    if (row.getOrders() != null && !row.getOrders().isEmpty()) {
                        holder.commentView.setCommentData(row.getOrders());
                        bindCloseListener(holder.commentView, row);
                    }
                }
                break;
            case 26://图文课
                // enabled hides this course card. Otherwise the card takes the row's channel item
                // and the second floor data's floor info when that data exists.
                if (row.isEnabled()) {
                    holder.courseView.setVisibility(View.GONE);
                } else {
                    holder.courseView.setVisibility(View.VISIBLE);
                    holder.courseView.setCourse(row.getChannelItem());
                    // null is passed explicitly when there is no second floor data, so a recycled
                    // view does not keep the floors of a previous row.
                    if (row.getSecondFloorData() != null) {
                        holder.courseView.setFloors(row.getSecondFloorData().getFloorInfo());
                    } else {
                        holder.courseView.setFloors(null);
                    }

                }
                break;
            default:
                // getView cannot return null, so types without their own layout still get a row
                // view, with its empty view hidden.
                holder.emptyView.setVisibility(View.GONE);
                break;
        }
        return result;
    }

    /**
     * Fills a row with loaded floor data. The key comes from the template id and floor id through
     * CacheKeys.buildPairKey and is compared with each row's title. Rows must therefore have
     * non-null titles, and floorData must carry floor info. The first matching row moves to the
     * data state, clears loaded, and takes the template id as its view type. For example, template
     * 9 renders through the live case, while template 30 exceeds 26 and renders as type 0. With no
     * match, nothing changes.
     */
    public void updateFloor(FloorDataInfoV2 floorData) {
        String key = CacheKeys.buildPairKey(floorData.getFloorInfo().getTemplateId(),
                floorData.getFloorInfo().getId());
        for (DiscoveryPageData row : floors) {
            if (row.getTitle().equals(key)) {
                row.setEnabled(false);
                row.setFloorData(floorData);
                row.setLoaded(false);
                row.setPosition(floorData.getFloorInfo().getTemplateId());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * A single holder type serves every layout. Each inflated row sets only the field for its own
     * view type (book rows set two), and all other fields stay null.
     */
    private static class FloorViewHolder {
        DiscoverySectionCourseSum9 courseSum9View;
        DiscoverySectionCourseSum11 courseSum11View;
        DiscoverySectionActivities activitiesView;
        DiscoverySectionAudioColumn audioView;
        DiscoverySectionMasterColumn masterView;
        DiscoverySectionLiveColumn liveView;
        DiscoverySectionCollegeColumn collegeView;
        DiscoverySectionCourseVertical verticalView;
        DiscoverySectionCardTemplate cardView;
        DiscoverySectionAudioQuick quickAudioView;
        DiscoverySectionCourseRandom randomView;
        DiscoverySectionHighCardTemplate highCardView;
        View emptyView;
        RecyclerView bookRecyclerView;
        FloorTitleBar bookTitleBar;
        ContentPreferenceView commentView;
        DiscoveryCourseView courseView;
    }
}
