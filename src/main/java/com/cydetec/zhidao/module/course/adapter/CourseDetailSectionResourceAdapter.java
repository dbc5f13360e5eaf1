/*
 * Lists the resources of one course section and marks each one as playing, played or not yet
 * played. setDatas(detailInfo, sectionPosition) stores the detail bean and hands that section's
 * resource list to the base adapter. getView then derives each row's state: the row whose id
 * matches the first entry of the user's resource list is playing, a non-zero beCalled means
 * played, and anything else is unplayed. The state picks the icon and text colour from two maps
 * filled in the constructor. setDatas must run before any row is drawn, because the state check
 * reads the stored detail bean.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.course.fragment.CourseDetailCatalogFragment;

import java.util.HashMap;
import java.util.Map;

public class CourseDetailSectionResourceAdapter extends CommonAdapter<CourseDetailInfo.SectionResource> {
    private final String STATE_UNPLAY = "unplay";
    private final String STATE_PLAYED = "played";
    private final String STATE_TPLAYING = "playing";

    /**
     * Both maps are keyed by the three state strings and hold resource ids. The constructor fills
     * each state, so every value resourceState returns has an entry.
     */
    Map<String, Integer> colorsMap = new HashMap<>();
    Map<String, Integer> iconsMap = new HashMap<>();

    private CourseDetailInfo detailInfo;
    private int sectionPosition;

    private CourseDetailCatalogFragment.OnResourceItemClickListener resItemClickListener;

    public CourseDetailSectionResourceAdapter(Context context,
                                              CourseDetailCatalogFragment.OnResourceItemClickListener resItemClickListener) {
        super(context);
        colorsMap.put(STATE_UNPLAY, R.color.black_5e5e5e);
        colorsMap.put(STATE_PLAYED, R.color.grey_9a9a9a);
        colorsMap.put(STATE_TPLAYING, R.color.blue_0f88ee);

        iconsMap.put(STATE_UNPLAY, R.mipmap.icon_intro_not_broadcast);
        iconsMap.put(STATE_PLAYED, R.mipmap.icon_intro_broadcast);
        iconsMap.put(STATE_TPLAYING, R.mipmap.icon_intro_in_broadcast);

        this.resItemClickListener = resItemClickListener;
    }

    /**
     * sectionPosition must be a valid index into the section list. If the course or its section
     * list is null, the bean and position are still stored but the adapter rows stay as they were.
     */
    public void setDatas(CourseDetailInfo detailInfo, int sectionPosition) {
        this.detailInfo = detailInfo;
        this.sectionPosition = sectionPosition;

        if (null != detailInfo.getAppCourse() && null != detailInfo.getAppCourse().getSectionV1List()) {
            setDatas(detailInfo.getAppCourse().getSectionV1List().get(sectionPosition).getResourceList(), true);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_course_detail_section_item);
        final CourseDetailInfo.SectionResource resource = getItem(position);
        final ImageView iv_cdsi_icon = holder.getView(R.id.iv_cdsi_icon);
        final TextView tv_cdsi_content = holder.getView(R.id.tv_cdsi_content);
        final TextView tv_cdsi_time = holder.getView(R.id.tv_cdsi_time);
        // The same state decides the icon, the title colour and the time colour, so all three
        // always agree for a row.
        iv_cdsi_icon.setImageResource(iconsMap.get(resourceState(resource)));
        // Only the playing row may wrap onto several lines. Every other row is forced to one line,
        // which also resets recycled views.
        tv_cdsi_content.setSingleLine(!supportMultiLine(resource));
        tv_cdsi_content.setText(resource.getName());
        tv_cdsi_content.setTextColor(context.getResources().getColor(colorsMap.get(resourceState(resource))));
        tv_cdsi_time.setText(context.getString(R.string.course_section_resource_time, getTimes(resource)));
        tv_cdsi_time.setTextColor(context.getResources().getColor(colorsMap.get(resourceState(resource))));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resItemClickListener != null) {
                    resItemClickListener.onResourceItemClick(resource);
                }
            }
        });
        return holder.getConvertView();
    }

    private String resourceState(CourseDetailInfo.SectionResource resource) {
        // Playing is tested before played. A resource that was played earlier and is also the
        // latest one therefore shows as playing.
        if (resource.getId() == latestResid()) {
            return STATE_TPLAYING;
        }
        if (resource.getBeCalled() != 0) {
            return STATE_PLAYED;
        }
        return STATE_UNPLAY;
    }

    /**
     * 展示的分钟
     *
     * @param resource
     * @return now only integer is supported
     */
    private int getTimes(CourseDetailInfo.SectionResource resource) {
        // Integer division truncates toward zero. For example, 125 seconds shows as 2 minutes and
        // 59 seconds shows as 0.
        return resource.getTime() / 60;
    }

    private boolean supportMultiLine(CourseDetailInfo.SectionResource resource) {
        return resourceState(resource).equalsIgnoreCase(STATE_TPLAYING);
    }

    /**
     * Only the first element of the user's resource list is consulted, and it is treated as the
     * latest one.
     */
    private int latestResid() {
        // 最近播放的资源 id，没有记录时为 -1
        return detailInfo.getAppMyResourceList() == null || detailInfo.getAppMyResourceList().isEmpty() ?
                -1 : detailInfo.getAppMyResourceList().get(0).getResourceId();
    }
}
