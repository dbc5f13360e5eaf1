/*
 * Draws the answer options of one question as lettered rows and styles each row in one of three
 * stages set through public flags. While answering, it highlights the chosen options. Once
 * showResult is set, it marks right and wrong choices. With reviewMode also set, it further
 * separates correct options the user missed. Callers change these flags and then redraw the list;
 * every getView call reads them afresh.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class LearnQuestionAdapter extends BaseListAdapter<LearnQuestionItemInfo> {

    public LearnQuestionAdapter(Context context) {
        super(context);
    }
    public boolean showResult = false;
    // 回顾状态
    public boolean reviewMode = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(this.context, convertView, parent, R.layout.layout_daily_exercise_item);
        final LearnQuestionItemInfo itemInfo = this.getItem(position);
        // Letters come from the row position, so a question may hold at most 26 options; position
        // 26 would index past the end of this array.
        String[] sortArray = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        TextView sortTv = holder.findView(R.id.tv_sort);
        sortTv.setText(String.valueOf(sortArray[position]));
        TextView contentTv = holder.findView(R.id.tv_content);
        contentTv.setText(itemInfo.getItem());
        ViewGroup container = holder.findView(R.id.rel_container);
        // The background and the result image are reset first because a recycled row may still
        // carry the previous option's styling.
        container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_normal));
        ImageView resultImg = holder.findView(R.id.img_tf);
        resultImg.setVisibility(View.GONE);
        if (!showResult) {// 展示答题选项背景变化
            if (itemInfo.isUserAnswer()) {// 已选中的选项高亮
                container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_select));
            } else {
                container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_normal));
            }
        } else {// 显示答对答错
            if (!reviewMode) {// 普通模式对错，回顾模式要区分正确答案
                // 展示答对
                if (itemInfo.isRightAnswer()) {
                    container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_right));
                    resultImg.setImageResource(R.mipmap.icon_exam_wright);
                    resultImg.setVisibility(View.VISIBLE);
                } else if (itemInfo.isUserAnswer()) {// 展示答错
                    container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_wrong));
                    resultImg.setImageResource(R.mipmap.icon_exam_wrong);
                    resultImg.setVisibility(View.VISIBLE);
                }
            } else {
                // For example, with B correct and the user choosing C, review mode gives B the
                // missed background without an icon and C the wrong background with a cross, while
                // an unchosen wrong option keeps the normal background.
                if (itemInfo.isRightAnswer() && itemInfo.isUserAnswer()) {
                    container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_right));
                    resultImg.setImageResource(R.mipmap.icon_exam_wright);
                    resultImg.setVisibility(View.VISIBLE);
                } else if (itemInfo.isRightAnswer() && !itemInfo.isUserAnswer()) {// user 为false right 为true
                    container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_lou));
                    resultImg.setVisibility(View.GONE);
                } else if (itemInfo.isUserAnswer()) {
                    container.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_wrong));
                    resultImg.setImageResource(R.mipmap.icon_exam_wrong);
                    resultImg.setVisibility(View.VISIBLE);
                }
            }
        }
        return holder.getRootView();
    }
}
