/*
 * Builds a grouped exam list for an Android list view. resolveData flattens current exams and one
 * history page into a single list of ItemData rows, each tagged as section title, current exam,
 * history exam or empty placeholder; appendData adds further history rows at the end. getView
 * reads each row's tag to pick a layout and binder, and getItemViewType and getViewTypeCount
 * report the same tags so recycled views are matched to their layout. Taps on exam rows go to the
 * listener set through setItemClickListener, which receives the row's RecentExamInfo. resolveData
 * replaces all rows without a refresh call of its own, whereas appendData ends with
 * notifyDataSetChanged.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.examination.helper.ExamState;

import java.util.List;

/**
 * 最近考试列表适配器
 */
public class MorningExamRecentAdapter extends CommonAdapter<MorningExamRecentAdapter.ItemData> {

    /**
     * The four type constants are also the values getItemViewType returns, so they must stay
     * within 0 to TYPE_COUNT - 1 as the list view requires.
     */
    private final int ITEM_TYPE_TITLE = 0;
    private final int ITEM_TYPE_DATA = 1;
    private final int ITEM_TYPE_HISTORY = 2;
    private final int ITEM_TYPE_EMPTY = 3;
    /**
     * Must match the number of distinct row types above, or recycled views could be handed to the
     * wrong layout.
     */
    private final int TYPE_COUNT = 4;

    /**
     * May stay null; every click handler checks it before calling.
     */
    private ItemClickListener mClickListener;

    public MorningExamRecentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemData itemData = getItem(position);
        ViewHolder holder;
        // The layout is chosen by the row's type; default shares the current-exam branch, so any
        // unlisted type is drawn as a current exam row.
        switch (itemData.getType()) {
            case ITEM_TYPE_TITLE:
                holder = ViewHolder.get(context, convertView, parent,
                        R.layout.layout_morning_assembly_exam_recent_title);
                TextView textTitle = holder.getView(R.id.tv_title);
                textTitle.setText(itemData.getTitle());
                break;
            case ITEM_TYPE_DATA:
            default:
                holder = ViewHolder.get(context, convertView, parent,
                        R.layout.layout_morning_assembly_exam_item);
                bindExamItem(itemData, holder);
                //如果下一个item是分组标题
                if (getItemViewType(position + 1) == ITEM_TYPE_TITLE) {
                    // Example: rows [title, exam, exam, title, empty]; the exam at position 2 is
                    // followed by a title, so its divider is hidden, while the exam at 1 keeps it.
                    holder.getView(R.id.view_divider).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
                }
                break;
            case ITEM_TYPE_HISTORY:
                holder = ViewHolder.get(context, convertView, parent,
                        R.layout.layout_morning_assembly_exam_history_item);
                bindHistoryItem(itemData, holder);
                // Only the very last row of the whole list hides its divider; history rows are
                // appended last, so this is the final history entry.
                if (position == (getCount() - 1)) {
                    holder.getView(R.id.view_divider).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
                }
                break;
            case ITEM_TYPE_EMPTY:
                holder = ViewHolder.get(context, convertView, parent,
                        R.layout.layout_morning_assembly_exam_recent_empty);
                TextView text= holder.getView(R.id.text_tip);
                text.setText(itemData.getTitle());
                break;
        }
        return holder.getConvertView();
    }

    /**
     * 绑定历史考试item
     *
     * @param itemData 数据类
     * @param holder   holder
     */
    private void bindHistoryItem(ItemData itemData, ViewHolder holder) {
        final RecentExamInfo examInfo = itemData.getExamInfo();
        //缩略图
        ImageView imageType = holder.getView(R.id.image_type);
        // Type 1 and type 2 pick between the two thumbnails.
        if(examInfo.getType()==1){
            imageType.setImageResource(R.mipmap.ic_chenhuikao);
        }else if(examInfo.getType()==2){
            imageType.setImageResource(R.mipmap.ic_monikao);
        }

        //标题
        TextView paperTitle = holder.getView(R.id.tv_paper_title);
        paperTitle.setText(examInfo.getTitle());

        //考试状态
        TextView statusTextView = holder.getView(R.id.tv_status);
        ImageView imgArrow = holder.getView(R.id.img_arrow);
        int state = examInfo.getState();
        //已答题
        if (state == ExamState.已答题.getCode()) {
            //是否显示分数
            if (examInfo.isShowScore()) {
                // The score gets the 分 suffix, e.g. a score of 85 shows "85分".
                statusTextView.setText(examInfo.getUserScore() + "分");
            } else {
                //否则显示"已答题"
                statusTextView.setText(ExamState.已答题.getName());
            }
            //是否显示解析
            if (examInfo.isShowAnalysis()) {
                imgArrow.setVisibility(View.VISIBLE);
                // Only answered exams whose analysis may be shown are clickable, and the arrow is
                // shown exactly for them.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mClickListener!=null){
                            mClickListener.onItemClick(examInfo);
                        }
                    }
                });
            } else {
                imgArrow.setVisibility(View.GONE);
                // Clearing matters because row views are reused; a row last bound to a clickable
                // exam would otherwise keep its handler and report that other exam.
                holder.getConvertView().setOnClickListener(null);
            }
        } else if (state == ExamState.未答题.getCode()) {   //未答题
            statusTextView.setText(ExamState.未答题.getName());
            imgArrow.setVisibility(View.GONE);
            holder.getConvertView().setOnClickListener(null);
        }
    }

    /**
     * 绑定考试item
     *
     * @param itemData 数据类
     * @param holder   holder
     */
    private void bindExamItem(ItemData itemData, ViewHolder holder) {
        final RecentExamInfo examInfo = itemData.getExamInfo();
        //缩略图
        ImageView imageType = holder.getView(R.id.image_type);
        if(itemData.getExamInfo().getType()==1){
            imageType.setImageResource(R.mipmap.ic_chenhuikao);
        }else if(itemData.getExamInfo().getType()==2){
            imageType.setImageResource(R.mipmap.ic_monikao);
        }

        //标题
        TextView paperTitle = holder.getView(R.id.tv_paper_title);
        paperTitle.setText(examInfo.getTitle());

        //考试时间
        TextView time = holder.getView(R.id.text_time);
        time.setText(examInfo.getDateString());
        //开始与状态指示
        TextView start = holder.getView(R.id.tv_start);
        TextView status = holder.getView(R.id.tv_status);
        int state = examInfo.getState();
        //即将开始
        if (state == ExamState.即将开始.getCode()) {
            status.setText(ExamState.即将开始.getName());
            start.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
        } else if (state == ExamState.可答题.getCode()) {   //可答题
            start.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        }
        // Current exam rows get a click handler in every state, unlike history rows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(examInfo);
                }
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type stored in ItemData serves directly as the view type.
        return getItem(position).getType();
    }

    /**
     * 追加历史考试数据并刷新列表
     */
    public void appendData(List<RecentExamInfo> list) {
        // Each entry becomes a history row placed after every existing row, including the history
        // title and any placeholder, then the whole list refreshes.
        for (RecentExamInfo info : list) {
            ItemData item = new ItemData(ITEM_TYPE_HISTORY);
            item.setExamInfo(info);
            datas.add(item);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * 将进行中考试与历史考试数据整理为分组列表
     */
    public void resolveData(List<RecentExamInfo> examItemInfos, HistoryExamInfo historyExam) {
        // Clearing first makes this a full replacement. The fixed order title, current rows or
        // placeholder, title, history rows or placeholder is what getView's divider rules read;
        // e.g. no current exams and three history exams give [title, empty, title, history,
        // history, history].
        datas.clear();

        //不论列表是否为空，都显示进行中考试标题
        ItemData inTitleItem = new ItemData(ITEM_TYPE_TITLE);
        inTitleItem.setTitle("进行中考试");
        datas.add(inTitleItem);
        //显示进行中的考试
        if (examItemInfos != null && !examItemInfos.isEmpty()) {
            //正常列表
            for (RecentExamInfo info : examItemInfos) {
                ItemData item = new ItemData(ITEM_TYPE_DATA);
                item.setExamInfo(info);
                datas.add(item);
            }
        } else {
            //显示空item
            ItemData itemEmpty = new ItemData(ITEM_TYPE_EMPTY);
            itemEmpty.setTitle("暂无进行中的考试");
            datas.add(itemEmpty);
        }

        //不论列表是否为空，都显示历史考试
        ItemData hisTitleItem = new ItemData(ITEM_TYPE_TITLE);
        hisTitleItem.setTitle("历史考试");
        datas.add(hisTitleItem);
        // A null result, a null page list and an empty page list all lead to the placeholder row.
        if (historyExam != null && historyExam.getPageList() != null && !historyExam.getPageList().isEmpty()) {
            //正常列表
            for (RecentExamInfo info : historyExam.getPageList()) {
                ItemData item = new ItemData(ITEM_TYPE_HISTORY);
                item.setExamInfo(info);
                datas.add(item);
            }
        } else {
            //显示空item
            ItemData itemEmpty = new ItemData(ITEM_TYPE_EMPTY);
            itemEmpty.setTitle("暂无历史考试");
            datas.add(itemEmpty);
        }
    }

    //列表item数据类
    static class ItemData {
        /**
         * type decides the layout; title is read for title and empty rows, examInfo for current
         * and history rows.
         */
        private int type;   //item类型
        private String title;   //title
        private RecentExamInfo examInfo; //考试信息

        /**
         * The type is fixed at construction and has no setter.
         */
        public ItemData(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public RecentExamInfo getExamInfo() {
            return examInfo;
        }

        public void setExamInfo(RecentExamInfo examInfo) {
            this.examInfo = examInfo;
        }

    }

    /**
     * item点击监听
     */
    public interface ItemClickListener {
        /**
         * item点击
         */
        void onItemClick(RecentExamInfo info);
    }
}
