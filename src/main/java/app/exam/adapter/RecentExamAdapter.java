/*
 * Builds an exam list with two sections, ongoing exams and past exams, each with a title row and
 * then either exam rows or an empty tip. buildItems fills the shared items list from the two
 * responses. getItemViewType and getView pick one of four layouts from each RecentItem's type.
 * bindRecentItem and bindHistoryItem fill exam rows and attach clicks that go to the single
 * ExamClickListener. addRecentItems appends more past-exam rows at the end.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.cydetec.zhidao.module.examination.helper.ExamState;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.util.List;

public class RecentExamAdapter extends BaseListAdapter<RecentExamAdapter.RecentItem> {
    /**
     * Null until setListener; until then taps on exam rows are ignored.
     */
    private ExamClickListener listener;

    public RecentExamAdapter(Context context) {
        super(context);
    }

    /**
     * Fills an ongoing-exam row, where type 1 or 2 picks the icon. An upcoming exam shows its
     * status text instead of the start label; an answerable one shows the start label. The whole
     * row forwards its exam to the listener whatever the state.
     */
    private void bindRecentItem(RecentItem item, ViewHolder holder) {
        final RecentExamInfo info = item.getInfo();

        ImageView imageView = holder.findView(R.id.image_type);
        if (item.getInfo().getType() == 1) {
            imageView.setImageResource(R.mipmap.ic_chenhuikao);
        } else if (item.getInfo().getType() == 2) {
            imageView.setImageResource(R.mipmap.ic_monikao);
        }

        TextView tvTitle = holder.findView(R.id.tv_paper_title);
        tvTitle.setText(info.getTitle());

        TextView tvScoreAndTime = holder.findView(R.id.text_time);
        tvScoreAndTime.setText(info.getDateString());

        TextView tvStart = holder.findView(R.id.tv_start);
        TextView tvStatus = holder.findView(R.id.tv_status);
        int state = info.getState();
        if (state == ExamState.即将开始.getCode()) {
            tvStatus.setText(ExamState.即将开始.getDesc());
            tvStart.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
        } else if (state == ExamState.可答题.getCode()) {
            tvStart.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExamClick(info);
                }
            }
        });
    }

    /**
     * Fills a past-exam row. Only an answered exam whose analysis may be shown gets the arrow and
     * a click handler. Every other case clears the handler, so a recycled row cannot keep one that
     * opens another exam.
     */
    private void bindHistoryItem(RecentItem item, ViewHolder holder) {
        final RecentExamInfo info = item.getInfo();

        ImageView imageView = holder.findView(R.id.image_type);
        if (info.getType() == 1) {
            imageView.setImageResource(R.mipmap.ic_chenhuikao);
        } else if (info.getType() == 2) {
            imageView.setImageResource(R.mipmap.ic_monikao);
        }

        TextView tvTitle = holder.findView(R.id.tv_paper_title);
        tvTitle.setText(info.getTitle());

        TextView tvStatus = holder.findView(R.id.tv_status);
        final ImageView imgArrow = holder.findView(R.id.img_arrow);

        int state = info.getState();
        if (state == ExamState.已答题.getCode()) {
            if (info.isShowScore()) {
                // A score of 85 shows "85分"; without showScore the answered label is shown
                // instead.
                tvStatus.setText(info.getUserScore() + "分");
            } else {
                tvStatus.setText(ExamState.已答题.getDesc());
            }
            if (info.isShowAnalysis()) {
                imgArrow.setVisibility(View.VISIBLE);
                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExamClick(info);
                        }
                    }
                });
            } else {
                imgArrow.setVisibility(View.GONE);
                holder.getRootView().setOnClickListener(null);
            }
        } else if (state == ExamState.未答题.getCode()) {
            tvStatus.setText(ExamState.未答题.getDesc());
            imgArrow.setVisibility(View.GONE);
            holder.getRootView().setOnClickListener(null);
        }
    }

    /**
     * Appends each exam as a past-exam row of type 2 after the existing rows, then redraws.
     */
    public void addRecentItems(List<RecentExamInfo> list) {
        for (RecentExamInfo info : list) {
            RecentItem item = new RecentItem(2);
            item.setInfo(info);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the four RecentItem types 0 to 3; getItemViewType returns the type directly, so
        // ListView's range rule holds only while types stay within this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        RecentItem item = getItem(position);
        return item.getType2();
    }

    // Item types: 0 section title, 1 ongoing exam, 2 history exam, 3 empty tip
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentItem item = getItem(position);
        int type2 = item.getType2();

        ViewHolder holder;
        if (type2 == 0) {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_assembly_exam_recent_title);
            TextView tvTitle = holder.findView(R.id.tv_title);
            tvTitle.setText(item.getTitle());
        } else if (type2 != 2 && type2 != 3) {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_assembly_exam_item);
            bindRecentItem(item, holder);

            // Hides the divider under the last ongoing exam, whose next row is the past-exam
            // title. buildItems always puts that title after the ongoing rows, so position + 1
            // exists here.
            if (getItemViewType(position + 1) == 0) {
                holder.findView(R.id.view_divider).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.view_divider).setVisibility(View.VISIBLE);
            }
        } else if (type2 == 2) {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_assembly_exam_history_item);
            bindHistoryItem(item, holder);

            // Past-exam rows run to the end of the list, so only the final row drops its divider.
            if (position == getCount() - 1) {
                holder.findView(R.id.view_divider).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.view_divider).setVisibility(View.VISIBLE);
            }
        } else {
            holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_assembly_exam_recent_empty);
            TextView tvTip = holder.findView(R.id.text_tip);
            tvTip.setText(item.getTitle());
        }

        return holder.getRootView();
    }

    /**
     * Clears and refills the rows without calling notifyDataSetChanged, so the list shows them
     * only after a redraw is requested. Example: two ongoing exams and an empty past page give
     * [title, ongoing, ongoing, title, empty tip].
     */
    public void buildItems(List<RecentExamInfo> recentExamList, HistoryExamInfo historyExamInfo) {
        items.clear();

        RecentItem recentTitleItem = new RecentItem(0);
        recentTitleItem.setTitle("进行中考试");
        items.add(recentTitleItem);

        if (recentExamList == null || recentExamList.isEmpty()) {
            RecentItem recentEmptyItem = new RecentItem(3);
            recentEmptyItem.setTitle("暂无进行中的考试");
            items.add(recentEmptyItem);
        } else {
            for (RecentExamInfo info : recentExamList) {
                RecentItem item = new RecentItem(1);
                item.setInfo(info);
                items.add(item);
            }
        }

        RecentItem historyTitleItem = new RecentItem(0);
        historyTitleItem.setTitle("历史考试");
        items.add(historyTitleItem);

        // A null response, a null page list and an empty page all lead to the empty tip.
        if (historyExamInfo == null || historyExamInfo.getPageList() == null || historyExamInfo.getPageList().isEmpty()) {
            RecentItem historyEmpty = new RecentItem(3);
            historyEmpty.setTitle("暂无历史考试");
            items.add(historyEmpty);
        } else {
            for (RecentExamInfo info : historyExamInfo.getPageList()) {
                RecentItem item = new RecentItem(2);
                item.setInfo(info);
                items.add(item);
            }
        }
    }

    public void setListener(ExamClickListener listener) {
        this.listener = listener;
    }

    public interface ExamClickListener {
        void onExamClick(RecentExamInfo info);
    }

    /**
     * One list row: its type picks the layout, title is used by section titles and empty tips, and
     * info by exam rows.
     */
    static class RecentItem {
        private int type;
        private String title;
        private RecentExamInfo info;

        public RecentItem(int type) {
            this.type = type;
        }

        public RecentExamInfo getInfo() {
            return info;
        }

        public String getTitle() {
            return title;
        }

        public int getType2() {
            return type;
        }

        public void setInfo(RecentExamInfo info) {
            this.info = info;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
