/*
 * Label row that shows a question's number.
 */
package com.cydetec.zhidao.module.fight.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.QuestionNumLabelInfo;

public class QuestionNumLabelItemView extends RelativeLayout {

    private TextView questionNumView;

    public QuestionNumLabelItemView(Context context) {
        this(context, null);
    }

    public QuestionNumLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_question_num_label_item, this);

        questionNumView = findViewById(R.id.text_question_num);
    }

    public void bind(QuestionNumLabelInfo info) {
        // Formats the number into a Chinese ordinal label, so 3 becomes "第3题"; %d needs an integer
        // value.
        questionNumView.setText(String.format("第%d题", info.getQuestionNum()));
    }
}
