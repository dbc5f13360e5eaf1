/*
 * Draws one answer option of a daily exercise question as a list row, lettered by its position in
 * the list. Its look depends on two public flags that callers set: hasSubmitted switches between
 * the selection view and the marked view, and isMulti switches the marked view between
 * single-choice and multiple-choice rules. Both flags are read on every getView call, so a change
 * only shows on rows bound after it.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

import java.util.List;

public class DailyExerciseQuestionsAdapter extends CommonAdapter<LearnQuestionItemInfo> {

    private List<LearnQuestionItemInfo> mQusetionItems;

    /**
     * Letters for option labels; the row at position 0 is "A", position 2 is "C", so the list must
     * hold at most 26 options or charAt throws.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * False means no marks are shown yet: a row is only highlighted if the user picked it.
     */
    public boolean hasSubmitted = false;

    /**
     * Only read after submission; picks which marking rules apply.
     */
    public boolean isMulti = false;


    public DailyExerciseQuestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_daily_exercise_item);
        LearnQuestionItemInfo item = getItem(position);

        TextView mSort = viewHolder.getView(R.id.tv_sort);
        mSort.setText(ABC.charAt(position) + "");
        TextView mContent = viewHolder.getView(R.id.tv_content);
        mContent.setText(item.getItem());
        ViewGroup mContianer = viewHolder.getView(R.id.rel_container);
        // Background and icon are reset first because a recycled row may still carry a right or
        // wrong look from an earlier option; branches that set nothing, such as an unpicked wrong
        // option, keep this plain state.
        mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_normal));
        ImageView mTf = viewHolder.getView(R.id.img_tf);
        mTf.setVisibility(View.GONE);

        if (!hasSubmitted) { //未提交时的样式
            if (item.isUserAnswer()) {
                mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_select));
            } else {
                mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_normal));
            }
        } else {  //提交后的样式
            // Single choice: the right option is always marked right whether picked or not, and a
            // picked option that is not right is marked wrong.
            if (!isMulti) {
                if (item.isRightAnswer()) {
                    mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_right));
                    mTf.setImageResource(R.mipmap.icon_exam_wright);
                    mTf.setVisibility(View.VISIBLE);
                } else if (item.isUserAnswer()) {
                    mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_wrong));
                    mTf.setImageResource(R.mipmap.icon_exam_wrong);
                    mTf.setVisibility(View.VISIBLE);
                }
            } else { //多选题
                if (item.isRightAnswer() && item.isUserAnswer()) {     //正确答案又选
                    mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_right));
                    mTf.setImageResource(R.mipmap.icon_exam_wright);
                    mTf.setVisibility(View.VISIBLE);
                } else if (item.isRightAnswer() && !item.isUserAnswer()) { //正确答案没选
                    mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_lou));
                    mTf.setVisibility(View.GONE);
                } else if (item.isUserAnswer()) {                         //错误答案有选
                    mContianer.setBackground(context.getResources().getDrawable(R.drawable.daily_exercise_item_wrong));
                    mTf.setImageResource(R.mipmap.icon_exam_wrong);
                    mTf.setVisibility(View.VISIBLE);
                }
            }
        }


        return viewHolder.getConvertView();
    }
}
