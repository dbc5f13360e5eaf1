/*
 * Drives a RecyclerView course catalog whose rows are Section objects. Type 0 rows show a 1-based
 * number, the section name and a nested resource list with its own
 * CourseDetailSectionResourceAdapter. A type 1 practice row is built from detailInfo.getFight()
 * and appended last by setData(CourseDetailInfo). Neither setData refreshes the view, so callers
 * must notify afterwards. Binding stores the position as the view tag, and the practice row's
 * click handler reads it before posting a "jump_fight_detail" event.
 */
package com.cydetec.zhidao.module.course.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.course.CourseDetailInfo;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.event.CourseEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.module.course.fragment.CourseDetailCatalogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录列表适配器
 */

public class CourseDetailSectionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Holds the real sections followed by at most one synthetic practice row.
     */
    private List<CourseDetailInfo.Section> dataList = new ArrayList<>();
    private CourseDetailCatalogFragment.OnResourceItemClickListener resItemClickListener;
    /**
     * Handed, together with a row position, to each nested resource adapter.
     */
    private CourseDetailInfo detailInfo;
    private Context context;

    public CourseDetailSectionAdapter(Context context, CourseDetailCatalogFragment.OnResourceItemClickListener resItemClickListener) {
        this.context = context;
        dataList.clear();
        this.resItemClickListener = resItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a real section and 1 the practice row built in setData.
        return dataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any type other than 0 or 1 leaves the holder null.
        switch (viewType) {
            case 0: //小节
                view = LayoutInflater.from(context).inflate(R.layout.layout_course_detail_catalog_item, parent, false);
                holder = new CatalogViewHolder(view);
                break;
            case 1: //练习
                view = LayoutInflater.from(context).inflate(R.layout.layout_catalog_fight, parent, false);
                holder = new FightViewHolder(view);
                // Only practice rows get this click handler; section rows handle clicks inside
                // their nested list.
                view.setOnClickListener(this);
                break;
        }

        return holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in onBindViewHolder; the range check ignores positions outside the
        // current list.
        int position = (Integer) v.getTag();
        if (position > -1 && position < dataList.size()) {
            EventManager.getInstance().poseEvent(new CourseEvent("jump_fight_detail"));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CatalogViewHolder) {
            CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
            // Position 0 shows "1". The practice row is last, so section numbers stay continuous.
            int tempPostion = position + 1;
            catalogViewHolder.sectionNum.setText(String.valueOf(tempPostion));
            String sectionName = dataList.get(position).getName();
            catalogViewHolder.sectionName.setText(sectionName);
            setSectionResourceDatas(catalogViewHolder, position);
        } else if (holder instanceof FightViewHolder) {
            CourseDetailInfo.FightInfo fightInfo = dataList.get(position).getFightInfo();
            FightViewHolder fightViewHolder = (FightViewHolder) holder;
            fightViewHolder.tvName.setText(fightInfo.getName());
            // A question count of 12 shows "12道题".
            fightViewHolder.tvCount.setText(String.format("%d道题", fightInfo.getQuestionCount()));
        }

        // Read back by onClick to check the row is still within the list.
        holder.itemView.setTag(position);
    }

    public class FightViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvCount;

        public FightViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionNum;
        private TextView sectionName;
        private LinearLayoutListView sectionResourceListview;
        private CourseDetailSectionResourceAdapter sectionResourceAdapter;

        public CatalogViewHolder(View itemView) {
            super(itemView);

            sectionNum = itemView.findViewById(R.id.tv_cdci_num);
            sectionName = (TextView) itemView.findViewById(R.id.tv_cdci_name);
            sectionResourceListview = itemView.findViewById(R.id.lv_cdci_resource);
            // Each catalog holder creates its nested adapter once and reuses it across rebinds.
            sectionResourceAdapter = new CourseDetailSectionResourceAdapter(context, resItemClickListener);
            sectionResourceListview.setAdapter(sectionResourceAdapter);
            sectionResourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setData(List<CourseDetailInfo.Section> data) {
        // A null list is ignored and keeps the previous rows.
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
        }
    }

    //合并Section List、Fight。生成最新CourseDetailInfo.Section List
    public void setData(CourseDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
        // detailInfo is stored even when there is no course, but the row list is left unchanged.
        if (detailInfo.getAppCourse() == null) {
            return;
        }

        List<CourseDetailInfo.Section> sectionList = new ArrayList<>();
        // ArrayList.addAll throws on a null collection, so the section list must be non-null here.
        sectionList.addAll(detailInfo.getAppCourse().getSectionV1List());
        if (detailInfo.getFight() != null) {
            // The practice entry is a synthetic Section of type 1 that carries a FightInfo copied
            // from the fight's name and id plus the separate question count.
            CourseDetailInfo.Section section = new CourseDetailInfo.Section();
            CourseDetailInfo.FightInfo fightInfo = new CourseDetailInfo.FightInfo();
            fightInfo.setName(detailInfo.getFight().getName());
            fightInfo.setId(detailInfo.getFight().getId());
            fightInfo.setQuestionCount(detailInfo.getFightQuestionCount());
            section.setFightInfo(fightInfo);
            section.setType(1);
            sectionList.add(section);
        }

        setData(sectionList);
    }

    private void setSectionResourceDatas(CatalogViewHolder holder, int position) {
        // The nested adapter gets the whole detail info and this row position; the position
        // matches the section index because the practice row is appended after all sections.
        holder.sectionResourceAdapter.setDatas(detailInfo, position);
        holder.sectionResourceListview.notifyDataSetChanged();
    }
}
