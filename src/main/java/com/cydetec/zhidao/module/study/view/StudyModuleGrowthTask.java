/*
 * Shows the user's current growth-plan stage as a themed banner with a state line. The constructor
 * inflates the layout, caches the views, and builds two three-entry Style tables indexed by theme
 * − 1: okStyles when state is 1, lockStyles otherwise. setData picks a style, applies its
 * background, title image, text colour and icon, and when a state-1 plan is completed and last,
 * switches to a completed look. The click handlers open a web page through Router, with a URL made
 * from the ApiConfig base plus a plan-list path, adding the plan id for a single plan.
 */
package com.cydetec.zhidao.module.study.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ApiConfig;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.study.GrowthTaskInfo;

public class StudyModuleGrowthTask extends LinearLayout {
    private RelativeLayout rlGrowthBg;
    private ImageView ivGrowthTitle;
    private TextView tvGrowthState;
    private TextView tvGrowthCompletedTitle;

    /**
     * Index is theme − 1. The first lock entry reuses the step-1 ok resources. Locked steps 2 and
     * 3 use the lock icon with arrowRes 0, which is never read, because the locked branch only
     * reads completeIconRes.
     */
    private Style[] okStyles, lockStyles;

    /**
     * Read by waitingClickListener at click time, so a tap always uses the latest setData value.
     */
    private GrowthTaskInfo info;
    /**
     * Opens the plan-list page for info.id; a tap does nothing while info is null.
     */
    private DebouncedClickListener waitingClickListener = new DebouncedClickListener() {
        @Override
        public void onValidClick(View v) {
            if (info != null) {
                Router.create("zdapp://zhidao/web/index")
                        .with("openUrl", ApiConfig.getInstance().getZUrl() + "/wechat/map/planList/" + info.id)
                        .navigate(getContext());
            }
        }
    };
    /**
     * Opens the plan-list page with no id; it is used by the "view all" link and by the completed
     * banner.
     */
    private DebouncedClickListener allClickListener = new DebouncedClickListener() {
        @Override
        public void onValidClick(View v) {
            Router.create("zdapp://zhidao/web/index")
                    .with("openUrl", ApiConfig.getInstance().getZUrl() + "/wechat/map/planList")
                    .navigate(getContext());
        }
    };

    public StudyModuleGrowthTask(Context context) {
        this(context, null);
    }

    public StudyModuleGrowthTask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyModuleGrowthTask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_study_module_growth_task, this);
        initViews();

        // The tables are built after initViews. setData can only be called once the constructor
        // has returned, so it never sees them null.
        okStyles = new Style[]{
                new Style(R.drawable.icon_study_growth_bg_ok_step1, R.drawable.icon_study_growth_state_ok_step1,
                        R.drawable.icon_study_growth_cpl_step1, R.drawable.icon_study_growth_arrow_step1, R.color.blue_0f88ee),
                new Style(R.drawable.icon_study_growth_bg_ok_step2, R.drawable.icon_study_growth_state_ok_step2,
                        R.drawable.icon_study_growth_cpl_step2, R.drawable.icon_study_growth_arrow_step2, R.color.color_27ac84),
                new Style(R.drawable.icon_study_growth_bg_ok_step3, R.drawable.icon_study_growth_state_ok_step3,
                        R.drawable.icon_study_growth_cpl_step3, R.drawable.icon_study_growth_arrow_step3, R.color.color_e5940e)
        };
        lockStyles = new Style[]{
                new Style(R.drawable.icon_study_growth_bg_ok_step1, R.drawable.icon_study_growth_state_ok_step1,
                        R.drawable.icon_study_growth_cpl_step1, R.drawable.icon_study_growth_arrow_step1, R.color.blue_0f88ee),
                new Style(R.drawable.icon_study_growth_bg_lock_step2, R.drawable.icon_study_growth_state_lock_step2,
                        R.drawable.icon_study_growth_lock, 0, R.color.black_999999),
                new Style(R.drawable.icon_study_growth_bg_lock_step3, R.drawable.icon_study_growth_state_lock_step3,
                        R.drawable.icon_study_growth_lock, 0, R.color.black_999999)
        };
    }

    /**
     * Returns null for a null table or an out-of-range index, e.g. theme 0 gives −1 and theme 4
     * gives 3; setData then leaves every view unchanged.
     */
    private Style pickStyle(Style[] styles, int position) {
        if (styles != null && position >= 0 && position < styles.length) {
            return styles[position];
        }
        return null;
    }

    private void initViews() {
        rlGrowthBg = findViewById(R.id.rl_growth_bg);
        ivGrowthTitle = findViewById(R.id.iv_growth_title);
        tvGrowthState = findViewById(R.id.tv_growth_state);
        tvGrowthCompletedTitle = findViewById(R.id.tv_growth_completed_title);
        findViewById(R.id.ll_view_growth_all).setOnClickListener(allClickListener);
    }

    /**
     * A null info is stored but changes nothing on screen; the banner keeps its previous look and
     * its tap becomes a no-op.
     */
    public void setData(GrowthTaskInfo info) {
        this.info = info;
        if (info != null) {
            Style style;
            if (info.state == 1) {
                style = pickStyle(okStyles, info.theme - 1);
            } else {
                style = pickStyle(lockStyles, info.theme - 1);
            }
            // Background, click target and title visibility are reset on every call, so a view
            // that was in the completed state goes back to the normal look on new data.
            if (style != null) {
                rlGrowthBg.setBackgroundResource(style.bgRes);
                rlGrowthBg.setOnClickListener(waitingClickListener);
                ivGrowthTitle.setVisibility(VISIBLE);
                tvGrowthCompletedTitle.setVisibility(GONE);
                ivGrowthTitle.setImageResource(style.stateRes);

                // Style colour by default; the completed branch overrides it with a fixed ARGB
                // value.
                tvGrowthState.setTextColor(getResources().getColor(style.colorRes));
                if (info.state == 1) {
                    // Completed look needs a non-zero completed flag and last set together.
                    if (info.completed != 0 && info.last) {
                        rlGrowthBg.setBackgroundResource(R.drawable.icon_study_growth_bg_completed);
                        rlGrowthBg.setOnClickListener(allClickListener);
                        ivGrowthTitle.setVisibility(INVISIBLE);
                        tvGrowthCompletedTitle.setText("越努力越幸运");
                        tvGrowthCompletedTitle.setVisibility(VISIBLE);
                        tvGrowthState.setText("恭喜你已完成全部成长计划  查看");
                        tvGrowthState.setTextColor(0xff3072f6);
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_study_growth_right_arrow);
                        // setCompoundDrawables uses the drawable's existing bounds, so they are
                        // set to the intrinsic size first or the arrow would not show.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvGrowthState.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        switch (info.theme) {
                            case 1:
                                tvGrowthState.setText(R.string.study_growth_state_step1);
                                break;
                            case 2:
                                tvGrowthState.setText(R.string.study_growth_state_step2);
                                break;
                            case 3:
                                tvGrowthState.setText(R.string.study_growth_state_step3);
                                break;
                            default:
                                tvGrowthState.setText(R.string.study_growth_view_task);
                                break;
                        }
                        Drawable drawable = getResources().getDrawable(style.arrowRes);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvGrowthState.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    // Locked stage: "waiting to open" text with the style's icon on the left
                    // rather than an arrow on the right.
                    tvGrowthState.setText(R.string.study_growth_waiting_open);
                    Drawable drawable = getResources().getDrawable(style.completeIconRes);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvGrowthState.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    }

    /**
     * Resource ids for one theme: banner background, title image, left icon for locked stages,
     * right arrow for open stages, and the state text colour.
     */
    static class Style {
        int bgRes;
        int stateRes;
        int completeIconRes;
        int arrowRes;
        int colorRes;

        Style(int bgRes, int stateRes, int completeIconRes, int arrowRes, int colorRes) {
            this.bgRes = bgRes;
            this.stateRes = stateRes;
            this.completeIconRes = completeIconRes;
            this.arrowRes = arrowRes;
            this.colorRes = colorRes;
        }
    }
}
