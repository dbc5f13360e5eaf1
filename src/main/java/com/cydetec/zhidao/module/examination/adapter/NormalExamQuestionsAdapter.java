/*
 * Renders the answer options of one question as rows lettered A, B, C and so on, with a background
 * marking the options the user chose. The page type given to the constructor selects the exam
 * drawable or the review drawable for chosen options; both modes hide the eqi_tf image.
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

/**
 * 题目选项Adapter
 */

public class NormalExamQuestionsAdapter extends CommonAdapter<LearnQuestionItemInfo>{

    // 页面类型
    private int mPageType;

    /**
     * Each option takes its letter from its position: position 0 is "A", position 2 is "C", and
     * only positions 0 to 25 have a letter.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // 考试模式
    private final int PAGE_EXAM = 1;
    // 查看模式
    private final int PAGE_CHECK = 2;

    public NormalExamQuestionsAdapter(Context context, int PAGE_TYPE) {
        super(context);
        mPageType = PAGE_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_exam_question_item);
        final TextView abc = holder.getView(R.id.eqi_abc);
        final TextView content = holder.getView(R.id.eqi_content);
        ViewGroup container = holder.getView(R.id.eqi_container);
        ImageView check = holder.getView(R.id.eqi_tf);

        final LearnQuestionItemInfo info = getItem(position);
        abc.setText(String.valueOf(ABC.charAt(position)));
        content.setText(info.getItem());

        // Reset to the normal background on every bind so a reused row does not keep the selected
        // look of another option.
        container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));

        // For a page type other than 1 or 2, only the normal background is set and the eqi_tf
        // image is left as it was.
        if (mPageType == PAGE_EXAM) {
            check.setVisibility(View.GONE);
            if (info.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_select));
            }
        } else if (mPageType == PAGE_CHECK) {
            check.setVisibility(View.GONE);

            if (info.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_check_select));
            }
        }

        return holder.getConvertView();
    }

}
