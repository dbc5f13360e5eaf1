/*
 * Draws one answer option on the review screen of a finished exam, comparing the user's choice
 * with the correct answer. Each row is reset to the plain look and then marked in one of four
 * ways: picked and right gets the right background and icon, right but not picked gets a separate
 * right-unselected background, picked and wrong gets the wrong background and icon, and an
 * unpicked wrong option stays plain.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class ExamCheckQuestionsAdapter extends CommonAdapter<ExamPaperInfo.QuestionAnswer> {

    /**
     * Letter table for option labels, indexed by the option's own sort number rather than the row
     * position.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ExamCheckQuestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = ViewHolder.get(context,convertView,parent, R.layout.layout_morning_exam_check_question_item);
        ExamPaperInfo.QuestionAnswer item = getItem(position);
        TextView mSort = mViewHolder.getView(R.id.ecqi_sort);
        TextView mContent = mViewHolder.getView(R.id.ecqi_content);
        ViewGroup mContainer = mViewHolder.getView(R.id.ecqi_container);
        ImageView mTf = mViewHolder.getView(R.id.ecqi_tf);
        // Sort numbers start at 1: sort 1 shows "A", sort 4 shows "D"; a sort of 0 or above 26
        // falls outside the table and charAt throws.
        mSort.setText(ABC.charAt(item.getSort() - 1) +"");
        mContent.setText(item.getChoice());
        // Reset first because the row may be recycled from an option marked right or wrong.
        mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));
        mTf.setVisibility(View.GONE);

        if (item.isRightAnswer()) {
            if (item.isUserAnswer()) {
                // 选了的，且用户选的是正确答案
                mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_right));
                mTf.setImageResource(R.mipmap.icon_exam_wright);
                mTf.setVisibility(View.VISIBLE);
            } else {
                //正确答案未选的背景色
                mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_right_unsel));
            }
        } else if (item.isUserAnswer()) {
            //错误答案标红
            mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_wrong));
            mTf.setImageResource(R.mipmap.icon_exam_wrong);
            mTf.setVisibility(View.VISIBLE);
        }

        return mViewHolder.getConvertView();
    }
}
