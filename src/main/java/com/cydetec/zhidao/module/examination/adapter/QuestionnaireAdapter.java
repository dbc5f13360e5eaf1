/*
 * Renders questionnaire options as text cells and highlights those whose positions are in a
 * selection set supplied by the caller. Each call to updateSelectedIndexs replaces the whole set
 * and redraws; while no set is given, nothing is highlighted.
 */
package com.cydetec.zhidao.module.examination.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;

import java.util.List;
import java.util.Set;

/**
 * des ：问卷选项适配器
 */
public class QuestionnaireAdapter extends CommonAdapter<ExamQuestionnaireInfo.Option> {
    private Context mContext;
    /**
     * Positions of selected options, kept by reference to the caller's set.
     */
    private Set<Integer> mSelectedIndexs;

    /**
     * This constructor leaves mContext null; getView relies on the inherited context field
     * instead.
     */
    public QuestionnaireAdapter(Context context) {
        super(context);
    }

    public QuestionnaireAdapter(Context context, List<ExamQuestionnaireInfo.Option> list) {
        super(context, list);
        mContext = context;
    }

    /**
     * The raw Set goes into a Set<Integer>; contains(position) below matches only Integer
     * elements.
     */
    public void updateSelectedIndexs(Set selectedIndexs) {
        this.mSelectedIndexs = selectedIndexs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.layout_exam_questionnaire_option_item);
        final TextView tvContent = viewHolder.getView(R.id.tv_content);

        ExamQuestionnaireInfo.Option optionBean = getItem(position);
        SensitiveDataMonitor.monitor(optionBean.content);
        tvContent.setText(optionBean.content);

        // Selected options get a blue outline and blue text, all others a grey outline and dark
        // text.
        if (mSelectedIndexs != null && mSelectedIndexs.contains(position)) {
            tvContent.setBackground(UIUtils.getResources().getDrawable(R.drawable.shape_rect_stroke_corner_18_blue));
            tvContent.setTextColor(UIUtils.getResources().getColor(R.color.blue_0f88ee));
        } else {
            tvContent.setBackground(UIUtils.getResources().getDrawable(R.drawable.shape_rect_stroke_corner_18_ced2d6));
            tvContent.setTextColor(UIUtils.getResources().getColor(R.color.black_333333));
        }

        return viewHolder.getConvertView();
    }
}
