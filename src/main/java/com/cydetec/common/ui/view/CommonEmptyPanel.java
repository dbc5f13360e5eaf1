/*
 * Builds an empty-state panel from an inflated layout holding one image and two text lines.
 * Construction reads XML attributes, then initView inflates the layout, applies a StateType preset
 * chosen by the mode attribute, and lets any explicit image or text attributes replace that
 * preset. setEmptyPanelMode maps each StateType to a drawable and two strings. The static getView
 * factories build a panel in code, apply a preset and then override its parts with whatever
 * non-null arguments they receive. The three setters write straight to the child views, so they
 * only work after initView has run.
 */
package com.cydetec.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.utils.UIUtil;

/**
 * 描述:空页面
 *  空状态控制
 */
public class CommonEmptyPanel extends LinearLayout implements View.OnClickListener {
    /**
     * 自定义属性
     */
    private int mCenterImageIconRes = R.drawable.empty_style1; // 中间的图片icon
    /**
     * Overwritten in the constructor by TypedArray.getString, which yields null when the attribute
     * is absent; null makes initView keep the preset title.
     */
    private String mMainTitleStr = "";
    private String mSubTitleStr = "";
    /**
     * Read from the style attribute as an integer. Values 1 to 7 select the StateType with that
     * value, and any other value falls back to the plain image with empty titles.
     */
    private int mEmptyPanelMode = EMPTY_MODE_DEFUALT; // 空界面 num样式状态
    private Context mContext;
    private ImageView mImageView;
    private TextView mMainTitle;// 显示标题说明文字
    private TextView mSubTitle;// 子标题 说明文字
    private int mCurrentState;

    /**
     * 构造
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CommonEmptyPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEmptyPanel);
        // Defaults to 0 here, replacing the field's initial drawable, so 0 means no image
        // attribute was given and initView keeps the preset image.
        mCenterImageIconRes = array.getResourceId(R.styleable.CommonEmptyPanel_common_empty_pan_center_image, 0);
        mMainTitleStr = array.getString(R.styleable.CommonEmptyPanel_common_emptypan_main_title);
        mSubTitleStr = array.getString(R.styleable.CommonEmptyPanel_common_empty_pan_sub_title);
        mEmptyPanelMode = array.getInt(R.styleable.CommonEmptyPanel_common_empty_pan_style, EMPTY_MODE_DEFUALT);
        array.recycle();
        // mContext must be set before initView, which inflates with it and loads drawables through
        // it.
        mContext = context;
        initView();
    }

    public CommonEmptyPanel(Context context) {
        this(context, null);
    }


    public CommonEmptyPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_ui_status_panel, this, true);
        view.setLayoutParams(params);
        mImageView = view.findViewById(R.id.iv_empty_image);
        mMainTitle = view.findViewById(R.id.tv_main_title);
        mSubTitle = view.findViewById(R.id.tv_sub_title);

        // StateType values equal ordinal plus one, so subtracting one indexes values(); for
        // example, a mode of 3 gives index 2, which is NO_SEARCH_HISTORY.
        if (mEmptyPanelMode >= StateType.NO_NET.value && mEmptyPanelMode <= StateType.STYLE_7.value) {
            setEmptyPanelMode(StateType.values()[mEmptyPanelMode - 1]);
        } else {
            setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style1));
            setMainTitle("");
            setSubTitle("");
        }
        // These run after the preset, so XML attributes that are present override it. Absent
        // attributes leave the preset values in place.
        if (mCenterImageIconRes != 0) {
            setCenterImageView(UIUtil.getDrawable(mContext, mCenterImageIconRes));
        }
        if (mMainTitleStr != null) {
            setMainTitle(mMainTitleStr);
        }
        if (mSubTitleStr != null) {
            setSubTitle(mSubTitleStr);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public static CommonEmptyPanel getView(Context context, StateType stateType) {
        // Passes nulls, so the panel shows the StateType preset unchanged.
        return getView(context, stateType, null, null, null);
    }

    public static CommonEmptyPanel getView(Context context, StateType stateType, String maintitle, String subtitle) {
        return getView(context, stateType, null, maintitle, subtitle);
    }

    public static CommonEmptyPanel getView(Context context, StateType stateType, Drawable drawable, String maintitle, String subtitle) {
        // The single-argument constructor has no attributes, so initView first applies the default
        // mode 1 preset, which the next line then replaces.
        CommonEmptyPanel emptyPanel = new CommonEmptyPanel(context);
        emptyPanel.setEmptyPanelMode(stateType);
        if (drawable != null) {
            emptyPanel.setCenterImageView(drawable);
        }
        if (maintitle != null) {
            emptyPanel.setMainTitle(maintitle);
        }
        if (subtitle != null) {
            emptyPanel.setSubTitle(subtitle);
        }
        return emptyPanel;
    }

    /**
     * Switching on a null emptyMode throws NullPointerException. Each case sets all three views,
     * so calling this discards any custom image or titles set earlier.
     */
    public void setEmptyPanelMode(StateType emptyMode) {
        switch (emptyMode) {
            case NO_NET:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style1));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case NO_DATA:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style2));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case NO_SEARCH_HISTORY:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style3));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case NO_FELLOW:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style4));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case STYLE_5:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style5));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case STYLE_6:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style6));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
            case STYLE_7:
                setCenterImageView(UIUtil.getDrawable(mContext, R.drawable.empty_style7));
                setMainTitle(UIUtil.getString(mContext, R.string.str_no_net));
                setSubTitle(UIUtil.getString(mContext, R.string.str_click_refresh));
                break;
        }
    }

    public void setCenterImageView(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setMainTitle(CharSequence text) {
        mMainTitle.setText(text);
    }

    public void setSubTitle(CharSequence text) {
        mSubTitle.setText(text);
    }


    /**
     * Each value must stay equal to its ordinal plus one, because initView converts the integer
     * attribute with values()[mode - 1] after checking it against NO_NET and STYLE_7.
     */
    public enum StateType {
        NO_NET(1),
        NO_DATA(2),
        NO_SEARCH_HISTORY(3),
        NO_FELLOW(4),
        STYLE_5(5),
        STYLE_6(6),
        STYLE_7(7);
        private int value = 0;

        StateType(int value) {
            this.value = value;
        }
    }

    /**
     * Equals NO_NET's value, so a panel without a style attribute starts in the NO_NET preset.
     */
    private static final int EMPTY_MODE_DEFUALT = 1;
}
