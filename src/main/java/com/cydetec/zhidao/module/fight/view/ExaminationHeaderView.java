/*
 * Shows a question title and a role's name, short info and introduction above a placeholder, and
 * moves the title's left and right edges toward caller-given targets as a scroll offset grows. A
 * one-shot layout listener records half the placeholder height as the switch point and the title's
 * first-layout bounds as start positions. Until that listener has run, the switch point is 0, so
 * any non-negative offset snaps straight to the targets. Below the switch point updateTitleOffset
 * interpolates linearly and reports false; at or past it, it snaps and reports true.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.FightInfo;
import com.cydetec.zhidao.bean.fight.RoleInfo;

public class ExaminationHeaderView extends RelativeLayout {

    View placeHolderView;
    TextView questionTitleView;
    TextView roleNameView;
    TextView roleShortInfoView;
    TextView roleDetailInfoView;

    /**
     * Switch point in pixels for updateTitleOffset; set once after the first layout.
     */
    private int halfPlaceHolderHeight = 0;
    /**
     * Title bounds at first layout, used as the start of the interpolation.
     */
    private int titleLeft = 0;
    private int titleRight = 0;

    OnHeaderStateListener stateListener;

    /**
     * The callback fires on every updateTitleOffset call, not only when the state flips.
     */
    public interface OnHeaderStateListener {
        /**
         * 标题偏移状态回调
         *
         * @param square true-偏移已越过切换点， false-未越过切换点
         */
        void onStateChanged(boolean square);
    }

    public ExaminationHeaderView(Context context) {
        this(context, null);
    }

    public ExaminationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        addLayoutListener();
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_examination_header, this);

        placeHolderView = findViewById(R.id.place_holder);
        questionTitleView = findViewById(R.id.text_question_title);
        roleNameView = findViewById(R.id.text_role_name);
        roleShortInfoView = findViewById(R.id.text_role_short_info);
        roleDetailInfoView = findViewById(R.id.text_role_detail_info);
    }

    private void addLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取占位图一半的高度，作为标题偏移的切换点
                halfPlaceHolderHeight = placeHolderView.getHeight() / 2;
                // 标题初始位置
                titleLeft = questionTitleView.getLeft();
                titleRight = questionTitleView.getRight();
                // Removing the listener keeps these values from the first layout only. Later
                // passes, including ones after setLeft/setRight have moved the title, would
                // otherwise overwrite the start positions.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void bindData(FightInfo fightInfo, RoleInfo roleInfo) {
        questionTitleView.setText(fightInfo.getTheme());
        roleNameView.setText(roleInfo.getName());
        // Age goes through %d, so getAge must return an integer type or format throws.
        roleShortInfoView.setText(String.format("%d | %s | %s", roleInfo.getAge(), roleInfo.getOrigins(), roleInfo.getJob()));
        roleDetailInfoView.setText(roleInfo.getIntroduction());
    }

    /**
     * 隐藏占位图
     */
    public void hidePlaceHolder() {
        // The stored switch point is not recomputed by this.
        placeHolderView.setVisibility(GONE);
    }

    public void updateTitleOffset(int offsetY, int titleLeftTarget, int titleRightTarget) {
        // Example: half height 100, titleLeft 40, target 0 and offsetY 50 give 40 + (0 - 40) * 0.5
        // = 20. The int cast truncates toward zero.
        if (offsetY < halfPlaceHolderHeight) {
            // 动态偏移
            questionTitleView.setLeft((int) (titleLeft + (titleLeftTarget - titleLeft) * ((float) offsetY / halfPlaceHolderHeight)));
            questionTitleView.setRight((int) (titleRight + (titleRightTarget - titleRight) * ((float) offsetY / halfPlaceHolderHeight)));
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
        } else {
            questionTitleView.setLeft(titleLeftTarget);
            questionTitleView.setRight(titleRightTarget);
            if (stateListener != null) {
                stateListener.onStateChanged(true);
            }
        }
    }

    public void setOnExaminationHeaderStateListener(OnHeaderStateListener l) {
        this.stateListener = l;
    }
}
