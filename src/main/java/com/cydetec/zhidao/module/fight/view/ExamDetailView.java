/*
 * A custom RelativeLayout built from XML that inflates the exam list-item layout into itself and
 * keeps a reference to the read-state view.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.MyRatingBar;

/**
 * 答题详情栏
 */
public class ExamDetailView extends RelativeLayout {

    /**
     * Set once by initView during construction; it is the only inflated child held in a field.
     */
    private View readStateView;

    public ExamDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout to this view, so the findViewById calls below search the
        // newly inflated children.
        inflate(context, R.layout.layout_exam_list_item, this);
        ImageView examImage = findViewById(R.id.image_exam);
        TextView title = findViewById(R.id.tv_title);
        TextView trainDate = findViewById(R.id.tv_time);
        TextView examResult = findViewById(R.id.tv_result);
        MyRatingBar myScore = findViewById(R.id.ratingbar);
        readStateView = findViewById(R.id.view_read_state);
    }

}
