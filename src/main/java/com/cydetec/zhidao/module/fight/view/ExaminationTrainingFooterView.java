/*
 * Footer with a single re-fight text that forwards taps to an optional OnFooterClickListener and
 * lets the host show or hide it.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

public class ExaminationTrainingFooterView extends RelativeLayout {

    TextView reFightView;

    OnFooterClickListener footerClickListener;

    public interface OnFooterClickListener {
        void onReFight();
    }

    public ExaminationTrainingFooterView(Context context) {
        this(context, null);
    }

    public ExaminationTrainingFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_examination_training_footer, this);

        reFightView = findViewById(R.id.text_re_fight);

        reFightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (footerClickListener != null) {
                    footerClickListener.onReFight();
                }
            }
        });
    }

    /**
     * Replaces the previous listener; null disables forwarding.
     */
    public void setOnFooterClickListener(OnFooterClickListener l) {
        this.footerClickListener = l;
    }

    /**
     * GONE frees the text's space in the layout, while INVISIBLE keeps it.
     */
    public void setReFightViewVisibility(int visibility) {
        reFightView.setVisibility(visibility);
    }
}
