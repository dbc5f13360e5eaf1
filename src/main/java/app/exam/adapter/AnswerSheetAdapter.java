/*
 * Lays out an answer sheet as numbered square cells, one per question, each coloured by its answer
 * status and given a highlighted background when it is the current question. The constructor fixes
 * the cell size once from the screen size. setAnswers swaps in a new status list and current index
 * and then redraws, and getView renders each cell. Tapping a cell posts a CountEvent carrying that
 * cell's position on the event bus. Only setAnswers changes currentIndex, so a caller must call it
 * again to move the highlight.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import app.event.CountEvent;
import app.event.EventBusKt;

import java.util.List;

public class AnswerSheetAdapter extends BaseListAdapter<AnswerSheetAdapter.AnswerSheetItem> {

    private int currentIndex = 0;
    private int itemSize;
    /**
     * Starts as the screen width; this initializer runs before the constructor body, which then
     * narrows it.
     */
    private int contentWidth = ScreenUtil2.getScreenWidth();
    private int screenWidth;

    public AnswerSheetAdapter(Context context) {
        super(context);

        // 取屏幕宽高中较小的一边作为内容宽度
        screenWidth = ScreenUtil2.getScreenHeight();
        contentWidth = contentWidth < screenWidth ? contentWidth : screenWidth;
        // Cell side in pixels: four 35dp and two 20dp spacings are subtracted from the content
        // width, and the rest is split five ways. For example, at a density where 35dp is 105px
        // and 20dp is 60px, a 1080px content width gives (1080 - 420 - 120) / 5 = 108px.
        itemSize = (contentWidth - ScreenUtil2.dp2px(35f) * 4 - ScreenUtil2.dp2px(20f) * 2) / 5;
    }

    public void setAnswers(List<AnswerSheetAdapter.AnswerSheetItem> answers, int currentIndex) {
        this.currentIndex = currentIndex;
        // A null list keeps the previous items but still updates the index and redraws.
        if (answers != null) {
            items.clear();
            items.addAll(answers);
        }
        this.notifyDataSetChanged();
    }

    public static class AnswerSheetItem {

        // 答题状态：2代表已作答，3代表答错，其余为未作答
        private int status;

        public AnswerSheetItem(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public AnswerSheetItem() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnswerSheetAdapter.AnswerSheetItem item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(this.context, convertView, parent, R.layout.layout_answer_sheet_item);
        TextView contentTv = ((TextView) holder.getRootView().findViewById(R.id.tv_content));
        // Setting itemSize for both width and height keeps every cell square, whatever the
        // inflated layout declares.
        contentTv.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        contentTv.setText(String.valueOf(position + 1));
        // 根据答题状态改变item的颜色
        int color;
        int kongImg;
        // Each status has a plain background and a current-question variant, chosen by comparing
        // the position with currentIndex.
        switch (item.getStatus()) {
            // 0：未作答
            case 0:
                color = context.getResources().getColor(R.color.black_999999);
                kongImg = position == currentIndex ? R.mipmap.bg_no_answer_current : R.mipmap.bg_no_answer;
                break;
            // 2：已作答
            case 2:
                color = context.getResources().getColor(R.color.blue_0f88ee);
                kongImg = position == currentIndex ? R.mipmap.bg_answered_current : R.mipmap.bg_answered;
                break;
            // 3：答错
            case 3:
                color = context.getResources().getColor(R.color.red_ff433d);
                kongImg = position == currentIndex ? R.mipmap.bg_wrong_answer_current : R.mipmap.bg_wrong_answer;
                break;
            // Any other status falls back to the not-answered look of case 0.
            default:
                color = context.getResources().getColor(R.color.black_999999);
                kongImg = position == currentIndex ? R.mipmap.bg_no_answer_current : R.mipmap.bg_no_answer;
                break;
        }
        contentTv.setTextColor(color);
        contentTv.setBackgroundResource(kongImg);
        // item点击事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountEvent countEvent = new CountEvent(102);
                countEvent.setTotal(position);
                EventBusKt.postEvent(countEvent);
            }
        });

        return holder.getRootView();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
