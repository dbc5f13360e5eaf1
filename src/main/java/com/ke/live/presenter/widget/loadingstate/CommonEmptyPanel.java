/*
 * Builds a vertical status panel by inflating a layout that holds a center image, a main title and
 * a subtitle. The constructor inflates the layout and applies default values. The static getView
 * factories then apply a StateType, whose switch fills the titles from string resources and sets
 * the subtitle's visibility, and finally override the icon and titles with any non-null arguments.
 * Every setter writes straight to the same three child views, so the last call wins.
 */
package com.ke.live.presenter.widget.loadingstate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.live.presenter.R;

public class CommonEmptyPanel extends LinearLayout implements View.OnClickListener {

    /**
     * This value is one-based: initView subtracts one to index StateType.values(), so 1 selects
     * NO_NET.
     */
    private static final int EMPTY_MODE_DEFUALT = 1;

    public enum StateType {
        NO_NET(1),
        NO_DATA(2),
        NO_CONTEXT(3);

        StateType(int value) {
            this.value = value;
        }

        private int value;

    }

    private ImageView    mImageView;      // 提示科普图
    private TextView     mMainTitle;                   // 主标题
    private TextView     mSubTitle;                    // 副标题
    private Context      mContext;
    /**
     * Field initializers run once super() returns and before the rest of the constructor body, so
     * initView sees these defaults.
     */
    private int          mCenterImageIconRes = R.drawable.net_img_no_data; // 图标
    private String       mMainTitleStr       = "";                         // 主标题
    private String       mSubTitleStr        = "";                         // 副标题
    /**
     * 自定义显示类型
     */
    private int          mEmptyPanelMode     = EMPTY_MODE_DEFUALT;

    public CommonEmptyPanel(Context context) {
        this(context, null);
    }

    public CommonEmptyPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 获得常用无网络，无数据，自己定义view
     */
    public static CommonEmptyPanel getView(Context context, StateType mode) {
        return getView(context, mode, null, null, null);
    }

    /**
     * 自定义主标题，副标题
     */
    public static CommonEmptyPanel getView(Context context,
                                           StateType mode,
                                           String mainTitle,
                                           String subTitle) {
        return getView(context, mode, null, mainTitle, subTitle);
    }

    /**
     * 自定义图片，主标题，副标题
     */
    public static CommonEmptyPanel getView(Context context,
                                           StateType mode,
                                           Drawable centerIcon,
                                           String mainTitle,
                                           String subTitle) {
        // The new panel has already been reset by initView; setEmptyPanelMode then replaces its
        // titles and subtitle visibility with the mode's defaults.
        CommonEmptyPanel panel = new CommonEmptyPanel(context);
        panel.setEmptyPanelMode(mode);
        // A null argument keeps the earlier value, such as the constructor's default image or the
        // mode's title. An empty string is not null, so it clears the title.
        if (centerIcon != null) {
            panel.setCenterImageView(centerIcon);
        }
        if (mainTitle != null) {
            panel.setMainTitle(mainTitle);
        }
        // A non-null subtitle is forced visible even for NO_DATA and NO_CONTEXT, which hide it.
        if (subTitle != null) {
            panel.setSubTitle(subTitle);
            panel.setSubTitleVisiable(true);
        }
        return panel;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With attachToRoot true, inflate returns this panel itself. The MATCH_PARENT params
        // therefore become the panel's own, and findViewById searches its inflated children.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.guide_common_ui_status_panel, this, true);
        view.setLayoutParams(layoutParams);
        mImageView = view.findViewById(R.id.iv_empty_image);
        mMainTitle = view.findViewById(R.id.tv_main_title);
        mSubTitle = view.findViewById(R.id.tv_sub_title);

        // Trace for the default 1: index 0 is NO_NET, which sets the guide_str_no_net and
        // guide_str_click_refresh strings and makes the subtitle VISIBLE. The calls below then
        // blank both titles but keep the subtitle VISIBLE, so a panel built only by the
        // constructor shows just the default image.
        setEmptyPanelMode(StateType.values()[mEmptyPanelMode - 1]);
        setCenterImageView(mContext.getResources().getDrawable(mCenterImageIconRes));
        setMainTitle(mMainTitleStr);
        setSubTitle(mSubTitleStr);
    }

    /**
     * 设置图片
     *
     * @param drawable 图片引用
     */
    public void setCenterImageView(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    /**
     * 设置显示类型
     *
     * @param mode 提示空的类型{@link StateType}
     */
    public void setEmptyPanelMode(StateType mode) {
        // 根据传递的类型显示
        switch (mode) {
            // Each case sets both titles and the subtitle visibility, so a later mode fully
            // replaces the text of an earlier one.
            case NO_NET:
                setMainTitle(getResources().getString(R.string.guide_str_no_net));
                setSubTitle(getResources().getString(R.string.guide_str_click_refresh));
                mSubTitle.setVisibility(View.VISIBLE);
                break;
            case NO_DATA:
                setMainTitle(getResources().getString(R.string.guide_str_no_data));
                setSubTitle("");
                mSubTitle.setVisibility(View.GONE);
                break;
            case NO_CONTEXT:
                setMainTitle("");
                setSubTitle("");
                mSubTitle.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 设置主标题
     *
     * @param title 主标题Text
     */
    public void setMainTitle(CharSequence title) {
        mMainTitle.setText(title);
    }

    /**
     * 设置副标题
     *
     * @param subTitle 副标题Text
     */
    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The text is kept while the subtitle is hidden, so showing it again restores the last
     * subtitle.
     */
    public void setSubTitleVisiable(Boolean isVisible) {
        if (isVisible) {
            mSubTitle.setVisibility(View.VISIBLE);
        } else {
            mSubTitle.setVisibility(View.GONE);
        }
    }
}
