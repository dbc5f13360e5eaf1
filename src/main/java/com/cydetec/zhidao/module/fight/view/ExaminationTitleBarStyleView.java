/*
 * Title bar with a question title and a close icon on a transparent, vertically centred
 * background. Taps on either are forwarded to one OnTitleBarClickListener, and the title's text,
 * visibility and horizontal bounds are exposed to the host.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import compat.ColorCompat;

public class ExaminationTitleBarStyleView extends RelativeLayout {

    TextView questionTitleView;
    ImageView closeImageView;

    OnTitleBarClickListener titleBarClickListener;

    /**
     * Both methods run on the main thread from click handlers; with no listener set, taps are
     * ignored.
     */
    public interface OnTitleBarClickListener {
        void onTitleClick2();

        void close();
    }

    public ExaminationTitleBarStyleView(Context context) {
        this(context, null);
    }

    public ExaminationTitleBarStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initStyle();
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_examination_titlebar, this);

        questionTitleView = findViewById(R.id.text_question_title);
        closeImageView = findViewById(R.id.image_close);

        questionTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarClickListener != null) {
                    titleBarClickListener.onTitleClick2();
                }
            }
        });
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarClickListener != null) {
                    titleBarClickListener.close();
                }
            }
        });
    }

    private void initStyle() {
        setBackgroundColor(ColorCompat.getColor(getContext(), R.color.transparent));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setQuestionTitleText(String title) {
        questionTitleView.setText(title);
    }

    /**
     * Bounds are relative to the title's parent and read 0 until the first layout pass, so read
     * them after layout.
     */
    public int getQuestionTitleViewLeft() {
        return questionTitleView.getLeft();
    }

    public int getQuestionTitleViewRight() {
        return questionTitleView.getRight();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setQuestionTitleViewVisibility(int visibility) {
        questionTitleView.setVisibility(visibility);
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding taps.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener l) {
        this.titleBarClickListener = l;
    }
}
