/*
 * A dialog, built entirely in code, that shows a title and up to the first 200 characters of a
 * text, with two buttons: one shares the full text as a file through AssistantFileUtil and one
 * copies it to the clipboard, and both close the dialog. Callers set the content and title with
 * chainable setters before show; onCreate then builds the views, wires the clicks, applies the
 * cancel flags and fills in the text, so the setters only take effect when called before the
 * dialog is first created. Each string put on screen is passed to SensitiveDataMonitor.monitor
 * first.
 */
package com.cydetec.zhidao.base.assitant.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.R;
import com.cydetec.zhidao.base.base.CommonDrawable;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.util.UIUtils;

public class CopyInfoDialog extends Dialog {
    /**
     * Holds the caller's settings; the two cancel flags have no setter, so they stay true.
     */
    private final Config mConfig;

    /**
     * Must be an Activity for the share button, because shareContent casts it; show also checks it
     * before displaying.
     */
    private final Context mContext;
    private LinearLayout linearLayout;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvNoSave;
    private TextView tvSave;

    public CopyInfoDialog(Context context) {
        super(context, R.style.base_library_common_dialog_theme);
        mContext = context;
        mConfig = new Config();
    }

    /**
     * Views must exist before initListener and initData touch them, and initData runs last because
     * it may dismiss the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildRootView();
        initListener();
        setCancelable(mConfig.canCancel);
        setCanceledOnTouchOutside(mConfig.canCancelOnTouchOutside);
        initData();
    }


    /**
     * 代码动态生成以下布局
     * <pre>
     *   &lt;FrameLayout android:layout_width="match_parent"&gt;
     *       &lt;LinearLayout android:layout_width="240dp"&gt;
     *           &lt;TextView    0
     *           &lt;TextView    1
     *           &lt;LinearLayout 2
     *               &lt;TextView 3
     *               &lt;View
     *               &lt;TextView 4
     *           &lt;/LinearLayout&gt;
     *       &lt;/LinearLayout&gt;
     *   &lt;/FrameLayout&gt;
     * </pre>
     */
    private void buildRootView() {
        //region 根布局
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //endregion

        //region 对话框布局
        linearLayout = new LinearLayout(getContext());
        linearLayout.setId(View.generateViewId());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is 240dp wide and centered in the full-width frame; at density 2.0 that is
        // 480px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(getContext(), 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(lp);
        frameLayout.addView(linearLayout);
        //endregion

        //region 标题
        tvTitle = createTextView(
                "提示",
                "#e25245",
                14,
                true
        );
        // The title text set above is a placeholder; initData always replaces it with the caller's
        // title or a default.
        LinearLayout.LayoutParams tvTitleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleLp.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitleLp.topMargin = dpToPx(getContext(), 25);
        tvTitle.setLayoutParams(tvTitleLp);
        linearLayout.addView(tvTitle);
        //endregion

        //region content
        //更改座位布局后，将重新为学生排座
        tvContent = createTextView(
                "更改座位布局后，将重新为学生排座",
                "#333333",
                11,
                false
        );
        // This content text is likewise replaced in initData, or the dialog is dismissed when no
        // content was set.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLp.topMargin = dpToPx(getContext(), 10);
        contentLp.leftMargin = dpToPx(getContext(), 20);
        contentLp.rightMargin = dpToPx(getContext(), 20);
        tvContent.setLayoutParams(contentLp);
        linearLayout.addView(tvContent);
        //endregion

        //region btnLayout
        LinearLayout btnLayout = new LinearLayout(getContext());
        // Horizontal row holding the two buttons with a spacer between them, centered under the
        // content.
        LinearLayout.LayoutParams btnLayoutLp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutLp.gravity = Gravity.CENTER;
        btnLayoutLp.topMargin = dpToPx(getContext(), 20);
        btnLayoutLp.bottomMargin = dpToPx(getContext(), 10);
        btnLayout.setLayoutParams(btnLayoutLp);
        btnLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(btnLayout);
        //endregion

        //region noSave
        tvNoSave = createTextView(
                "分享",
                "#111111",
                13,
                false
        );
        // Both buttons are fixed at 90x30dp; with the 20dp outer margins and the 20dp spacer the
        // row needs 90+90+20+20+20 = 240dp, exactly the card width.
        LinearLayout.LayoutParams noSaveLp = new LinearLayout.LayoutParams(dpToPx(getContext(), 90), dpToPx(getContext(), 30));
        noSaveLp.gravity = Gravity.CENTER;
        noSaveLp.leftMargin = dpToPx(getContext(), 20);
        tvNoSave.setLayoutParams(noSaveLp);
        tvNoSave.setGravity(Gravity.CENTER);
        tvNoSave.setBackgroundColor(ColorUtils.parseColor("#50cfa0f1"));
        btnLayout.addView(tvNoSave);
        //endregion

        //region diaView
        View diaView = new View(getContext());
        // Empty 20dp square used only as the gap between the two buttons.
        LinearLayout.LayoutParams diaViewLp = new LinearLayout.LayoutParams(dpToPx(getContext(), 20), dpToPx(getContext(), 20));
        diaView.setLayoutParams(diaViewLp);
        btnLayout.addView(diaView);
        //endregion

        //region save
        tvSave = createTextView(
                "复制",
                "#111111",
                13,
                false
        );
        LinearLayout.LayoutParams tvSaveLp = new LinearLayout.LayoutParams(dpToPx(getContext(), 90), dpToPx(getContext(), 30));
        tvSaveLp.gravity = Gravity.CENTER;
        tvSaveLp.rightMargin = dpToPx(getContext(), 20);
        tvSave.setLayoutParams(tvSaveLp);
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setBackgroundColor(ColorUtils.parseColor("#dddddd"));
        btnLayout.addView(tvSave);
        //endregion

        setContentView(frameLayout);
    }

    /**
     * The ViewGroup params set here are replaced by each caller's LinearLayout params; setTextSize
     * with a bare number uses sp units.
     */
    private TextView createTextView(String text, String color, int textSize, boolean isBold) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SensitiveDataMonitor.monitor(text);
        textView.setText((text));
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(textSize);
        if (isBold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        return textView;
    }

    /**
     * The cast truncates rather than rounds: 25dp at density 1.5 gives 37.5 and then 37px.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * tvNoSave shows the share label and shares the text, tvSave shows the copy label and copies
     * it; each dismisses even when there is no content.
     */
    private void initListener() {
        tvNoSave.setOnClickListener(v -> {
            if (mConfig.content != null) {
                shareContent();
            }
            dismiss();
        });
        tvSave.setOnClickListener(v -> {
            if (mConfig.content != null) {
                AssistantFileUtil.copyToClipBoard(mContext, mConfig.content);
            }
            dismiss();
        });
    }

    /**
     * Throws ClassCastException when the dialog was built with a context that is not an Activity.
     */
    private void shareContent() {
        if (mConfig.content != null) {
            AssistantFileUtil.shareContent((Activity) mContext, mConfig.content);
        }
    }

    /**
     * Gives the card a white background with 10-unit rounded corners and a transparent 1-unit
     * stroke, sized through UIUtils.getPx, then fills in the title and content.
     */
    private void initData() {
        CommonDrawable commonDrawable = new CommonDrawable()
                .setCommonColor(ColorUtils.parseColor("#FFFFFF"))
                .setCommonRadius(UIUtils.getPx(10.0F))
                .setCommonStroke(UIUtils.getPx(1.0F), ColorUtils.parseColor("#00000000"));
        linearLayout.setBackground(commonDrawable);
        // A null or empty title falls back to the default prompt text.
        if (mConfig.title != null && !mConfig.title.isEmpty()) {
            SensitiveDataMonitor.monitor(mConfig.title);
            tvTitle.setText(mConfig.title);
        } else {
            SensitiveDataMonitor.monitor("复制下面数据");
            tvTitle.setText("复制下面数据");
        }
        if (mConfig.content != null) {
            // Only the display is cut to the first 200 characters; copy and share still use the
            // full text, so a 350-character text shows characters 0 to 199.
            if (mConfig.content.length() > 200) {
                SensitiveDataMonitor.monitor(mConfig.content.substring(0, 200));
                tvContent.setText(mConfig.content.substring(0, 200) );
            } else {
                SensitiveDataMonitor.monitor(mConfig.content);
                tvContent.setText(mConfig.content);
            }
        } else {
            // With no content the dialog closes itself right after it is created.
            dismiss();
        }
    }

    public CopyInfoDialog setData(String content) {
        mConfig.content = content;
        return this;
    }

    public CopyInfoDialog setTitle(String titleWord) {
        mConfig.title = titleWord;
        return this;
    }

    /**
     * Skips showing when there is no context, when the Activity is finishing, or when the dialog
     * is already on screen, so a repeated call never stacks a second show.
     */
    @Override
    public void show() {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * Settings collected by the setters before the views exist.
     */
    private static class Config {
        String title;
        String content;
        boolean canCancel = true;
        boolean canCancelOnTouchOutside = true;
    }
}
