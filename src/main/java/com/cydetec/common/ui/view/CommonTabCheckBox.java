/*
 * Lays out up to three text tabs in a row and keeps one of them marked as checked. The constructor
 * reads titles, colors and a corner radius from XML, each color falling back to a resource
 * default. initView then inflates the layout, hides tabs whose title is null and checks the left
 * tab. Clicks and the public setters all route through setTabState, which stores the state, builds
 * a fresh GradientDrawable background and text color for all three tabs, and then calls every
 * registered TabCheckListener. Because the color and radius setters re-run setTabState, they also
 * fire the listeners with the unchanged state.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 单选TabCheckBox
 */

public class CommonTabCheckBox extends LinearLayout implements View.OnClickListener {
    public static final int STATE_LEFT_CHECKED = 0; // 左边选中
    public static final int STATE_MIDDLE_CHECKED = 1;// 中间选中
    public static final int STATE_RIGHT_CHECKED = 2; // 右边选中
    private Context mContext;
    private TextView mTvLeft;
    private TextView mTvMiddle;
    private TextView mTvRight;
    /**
     * Passed unscaled to GradientDrawable.setCornerRadius, which takes pixels. The middle tab
     * ignores it and always gets square corners.
     */
    private int mRoundRadius = 4;// 圆角
    // 监听回调
    private List<TabCheckListener> mTabCheckListeners = new ArrayList<>();
    private String mTvLeftStr;
    private String mTvMiddleStr;
    private String mTvRightStr;
    private int mStrokeColor; // 边框颜色
    private int mCheckedFillColor; // 选中填充颜色
    private int mUnCheckedFillColor; // 未选中填充颜色
    private int mCheckTextColor; // 选中字体颜色
    private int mUnCheckTextColor;// 未选中字体颜色
    /**
     * Holds one of the three STATE constants and starts as STATE_LEFT_CHECKED from initView.
     */
    private int mCurrentState; // 当前选中的状态
    /**
     * Border width in pixels for every tab background.
     */
    public static final int STROKE_WIDTH = 1;

    /**
     * 构造
     *
     * @param context
     * @param attrs
     */
    public CommonTabCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTabCheckBox);
        mTvLeftStr = array.getString(R.styleable.CommonTabCheckBox_common_tb_left_title);
        mTvMiddleStr = array.getString(R.styleable.CommonTabCheckBox_common_tb_middle_title);
        mTvRightStr = array.getString(R.styleable.CommonTabCheckBox_common_tb_right_title);
        // Each color is loaded from a resource first and then replaced by the attribute when the
        // XML sets it.
        mStrokeColor = getResources().getColor(R.color.green_66);
        mStrokeColor = array.getColor(R.styleable.CommonTabCheckBox_common_tb_stroke_color, mStrokeColor);
        // Uses the same default resource as the stroke, so checked fills and borders match unless
        // XML overrides one of them.
        mCheckedFillColor = getResources().getColor(R.color.green_66);
        mCheckedFillColor = array.getColor(R.styleable.CommonTabCheckBox_common_tb_checked_bg_color, mCheckedFillColor);
        mUnCheckedFillColor = getResources().getColor(R.color.common_titlebar_background);
        mUnCheckedFillColor = array.getColor(R.styleable.CommonTabCheckBox_common_tb_unchecked_bg_color, mUnCheckedFillColor);
        mCheckTextColor = getResources().getColor(R.color.white_FFFFFF);
        mCheckTextColor = array.getColor(R.styleable.CommonTabCheckBox_common_tb_checked_text_color, mCheckTextColor);
        mUnCheckTextColor = getResources().getColor(R.color.green_66);
        mUnCheckTextColor = array.getColor(R.styleable.CommonTabCheckBox_common_tb_unchecked_text_color, mCheckedFillColor);
        // Read as a plain integer, not a dimension, so the value is used as raw pixels.
        mRoundRadius = array.getInt(R.styleable.CommonTabCheckBox_common_tb_round_radius, mRoundRadius);
        array.recycle();
        mContext = context;
        initView();
    }

    /**
     * 构造
     *
     * @param context
     */
    public CommonTabCheckBox(Context context) {
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context
     * @param attrs
     */
    public CommonTabCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Inflated with attachToRoot true, so the findViewById calls below search the children
        // this call adds.
        LayoutInflater.from(mContext).inflate(R.layout.common_ui_tab_checkbox, this, true);
        mTvLeft = findViewById(R.id.tv_tab_checkbox_left);
        mTvMiddle = findViewById(R.id.tv_tab_checkbox_middle);
        mTvRight = findViewById(R.id.tv_tab_checkbox_right);

        mTvLeft.setOnClickListener(this);
        mTvMiddle.setOnClickListener(this);
        mTvRight.setOnClickListener(this);

        initTab(mTvLeft, mTvLeftStr);
        initTab(mTvMiddle, mTvMiddleStr);
        initTab(mTvRight, mTvRightStr);

        // Runs before any listener can be added, so this first notification reaches no one.
        setTabState(STATE_LEFT_CHECKED);
    }

    /**
     * A null title hides the tab with GONE, removing it from the row's layout. Any non-null title,
     * even an empty one, shows the tab.
     */
    private void initTab(TextView tab, String titleStr) {
        if (titleStr != null) {
            tab.setText(titleStr);
            tab.setVisibility(View.VISIBLE);
        } else {
            tab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_checkbox_left) {
            setTabState(STATE_LEFT_CHECKED);
        } else if (id == R.id.tv_tab_checkbox_middle) {
            setTabState(STATE_MIDDLE_CHECKED);
        } else if (id == R.id.tv_tab_checkbox_right) {
            setTabState(STATE_RIGHT_CHECKED);
        }
    }

    /**
     * Each case repaints all three tabs so the previous choice loses its checked look. The middle
     * tab is passed radius 0, so only the outer tabs get round corners. An unknown state skips the
     * repaint and leaves mCurrentState as it was, but the loop below still reports that value to
     * listeners.
     */
    public void setTabState(int state) {
        switch (state) {
            case STATE_LEFT_CHECKED:
                mCurrentState = STATE_LEFT_CHECKED;
                setTabView(true, mTvLeft);
                setTabView(false, 0, mTvMiddle);
                setTabView(false, mTvRight);
                break;
            case STATE_MIDDLE_CHECKED:
                mCurrentState = STATE_MIDDLE_CHECKED;
                setTabView(false, mTvLeft);
                setTabView(true, 0, mTvMiddle);
                setTabView(false, mTvRight);
                break;
            case STATE_RIGHT_CHECKED:
                mCurrentState = STATE_RIGHT_CHECKED;
                setTabView(false, mTvLeft);
                setTabView(false, 0, mTvMiddle);
                setTabView(true, mTvRight);
                break;
            default:
                break;
        }
        for (TabCheckListener checkListener : mTabCheckListeners) {
            if (checkListener != null) {
                checkListener.onTabChecked(state);
            }
        }
    }

    /**
     * Uses the shared corner radius; in the three-argument form, the radius parameter shadows the
     * field.
     */
    private void setTabView(boolean isBackGround, TextView tv) {
        setTabView(isBackGround, mRoundRadius, tv);
    }

    private void setTabView(boolean isChecked, int mRoundRadius, TextView tv) {
        int textColor = isChecked ? mCheckTextColor : mUnCheckTextColor;
        // A new drawable is built for each call, so tabs never share background state.
        tv.setBackgroundDrawable(getBoxBackgroundWithRadius(isChecked, mRoundRadius));
        tv.setTextColor(textColor);
    }

    /**
     * 设置选中的字体颜色
     *
     * @param textCheckedColor
     */
    private void setTextCheckedColor(int textCheckedColor) {
        mCheckTextColor = textCheckedColor;
        // Re-running setTabState repaints with the new color but also notifies the listeners
        // again.
        setTabState(mCurrentState);
    }

    /**
     * 设置未选中的字体颜色
     *
     * @param textUnCheckedColor
     */
    private void setTextUnCheckedColor(int textUnCheckedColor) {
        mUnCheckTextColor = textUnCheckedColor;
        setTabState(mCurrentState);
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor
     */
    private void setStrokeColor(int borderColor) {
        mStrokeColor = borderColor;
        setTabState(mCurrentState);
    }

    /**
     * 设置选中背景色
     *
     * @param checkedFillColor
     */
    public void setCheckedFillColor(int checkedFillColor) {
        mCheckedFillColor = checkedFillColor;
        setTabState(mCurrentState);
    }

    /**
     * 设置未选中背景色
     *
     * @param unCheckedFillColor
     */
    public void setUnCheckedFillColor(int unCheckedFillColor) {
        mUnCheckedFillColor = unCheckedFillColor;
        setTabState(mCurrentState);
    }

    /**
     * 设置圆角大小
     *
     * @param radius
     */
    private void setRoundRadius(int radius) {
        mRoundRadius = radius;
        setTabState(mCurrentState);
    }

    /**
     * 返回当前选中的状态
     *
     * @return
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 添加选中回调
     *
     * @param listener
     */
    public void addTabCheckListener(TabCheckListener listener) {
        // Duplicates and null are accepted. setTabState skips null entries and calls a listener
        // once per registration.
        mTabCheckListeners.add(listener);
    }

    /**
     * 选中回调
     */
    public interface TabCheckListener {
        // 0，左  1，中 2，右
        void onTabChecked(int pos);
    }

    /**
     * 设置左边文字
     *
     * @param tvLeftStr
     */
    public void setLeftText(String tvLeftStr) {
        // Passing null hides the tab but keeps the previous string, so getLeftText still returns
        // the old title.
        initTab(mTvLeft, tvLeftStr);
        if (tvLeftStr != null) {
            mTvLeftStr = tvLeftStr;
        }
    }

    /**
     * 设置中间文字
     *
     * @param tvMiddleStr
     */
    public void setMiddleText(String tvMiddleStr) {
        initTab(mTvMiddle, tvMiddleStr);
        if (tvMiddleStr != null) {
            mTvMiddleStr = tvMiddleStr;
        }
    }

    /**
     * 设置右边文字
     *
     * @param tvRightStr
     */
    public void setRightText(String tvRightStr) {
        initTab(mTvRight, tvRightStr);
        if (tvRightStr != null) {
            mTvRightStr = tvRightStr;
        }
    }

    /**
     * 获取左边的文字
     *
     * @return
     */
    public String getLeftText() {
        return mTvLeftStr;
    }

    /**
     * 获取中间的文字
     *
     * @return
     */
    public String getMiddleText() {
        return mTvMiddleStr;
    }

    /**
     * 获取右边的文字
     *
     * @return
     */
    public String getRightText() {
        return mTvRightStr;
    }

    /**
     * 设置按钮点击监听
     *
     * @param listener
     */
    public void setLeftListener(OnClickListener listener) {
        // Replaces the tab's own click handling, so clicking that tab no longer calls setTabState
        // unless the new listener does so. Null is ignored and keeps the built-in handling.
        if (listener != null) {
            mTvLeft.setOnClickListener(listener);
        }
    }

    /**
     * 设置按钮点击监听
     *
     * @param listener
     */
    public void setMiddleListener(OnClickListener listener) {
        if (listener != null) {
            mTvMiddle.setOnClickListener(listener);
        }
    }

    /**
     * 设置按钮点击监听
     *
     * @param listener
     */
    public void setRightListener(OnClickListener listener) {
        if (listener != null) {
            mTvRight.setOnClickListener(listener);
        }
    }

    private Drawable getBoxBackgroundWithRadius(boolean strokeCheck, int radius) {
        int strokeColor = mStrokeColor;
        // The fill follows the checked flag, while the border color is the same for both states.
        int checkColor = strokeCheck ? mCheckedFillColor : mUnCheckedFillColor;
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(checkColor);
        boxBackground.setCornerRadius(radius);
        boxBackground.setStroke(STROKE_WIDTH, strokeColor);
        return boxBackground;
    }

    private Drawable getBoxBackground(boolean strokeCheck) {
        return getBoxBackgroundWithRadius(strokeCheck, mRoundRadius);
    }
}
