/*
 * Draws one answer option while an exam is being taken, before any marks are known. The option is
 * labelled by its 1-based sort number, so sort 2 shows "B", and it is highlighted only if the user
 * has picked it. Both branches set the background, so a recycled row never keeps an older
 * highlight.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

public class ExamQuestionsAdapter extends CommonAdapter<ExamPaperInfo.QuestionAnswer> {

    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ExamQuestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context,convertView,parent, R.layout.layout_morning_exam_question_item);
        TextView mSort = viewHolder.getView(R.id.eqi_sort);
        TextView mContent = viewHolder.getView(R.id.eqi_content);
        ViewGroup mContainer = viewHolder.getView(R.id.eqi_container);
        ExamPaperInfo.QuestionAnswer item = getItem(position);
        // Sort must lie in 1 to 26 for the letter lookup to succeed.
        mSort.setText(ABC.charAt(item.getSort() - 1) +"");
        mContent.setText(item.getChoice());

        if (item.isUserAnswer()) {
            mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_select));
        } else {
            mContainer.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));
        }

        return viewHolder.getConvertView();
    }
}
