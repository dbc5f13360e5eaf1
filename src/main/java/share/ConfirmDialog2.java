/*
 * A dialog that shows a title and a text body with two buttons: one shares the body as a text
 * file, the other copies it to the clipboard. Callers store the title and body through the chained
 * setters before the dialog is first shown. onCreate then builds the whole view tree in code,
 * wires both click handlers, applies the cancel flags and binds the stored data into the views.
 * The DialogData holder is the only state passed from the setters to onCreate. Both buttons read
 * the full body from it and dismiss the dialog afterwards, and show refuses to open over a
 * finishing activity or twice.
 */
package share;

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

import com.cydetec.zhidao.base.R;
import com.cydetec.zhidao.base.util.ColorUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import widget.adapter.GradientBuilder;

public class ConfirmDialog2 extends Dialog {

    /**
     * Holds what the setters store until onCreate binds it; both cancel flags start as true and
     * nothing in this class changes them.
     */
    private static class DialogData {
        String content;
        String title;
        boolean cancelable = true;
        boolean canceledOnOutside = true;
    }

    private final DialogData dialogData;
    /**
     * The fixed-width inner box; bindData gives it its rounded, stroked background after
     * buildLayout has created it.
     */
    private LinearLayout container;
    private TextView contentText;
    private TextView titleText;

    private TextView shareButton;
    private TextView copyButton;

    /**
     * Kept apart from getContext() because the share and copy helpers and the finishing check in
     * show need the context the caller passed, which may be an Activity.
     */
    private final Context context;

    public ConfirmDialog2(Context context) {
        super(context, R.style.base_library_common_dialog_theme);
        this.context = context;
        this.dialogData = new DialogData();
    }

    /**
     * Builds a full-width root frame holding a vertical 240dp box with the title, the content and
     * a horizontal button row. It must run before bindClicks and bindData, which dereference the
     * view fields assigned here.
     */
    private void buildLayout() {
        FrameLayout rootFrameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootFrameLayout.setLayoutParams(layoutParams);

        //linear layout
        container = new LinearLayout(getContext());
        container.setId(View.generateViewId());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                dpToPx(getContext(), 240),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centring inside the full-width root keeps the 240dp box in the middle of the window.
        linearLayoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(linearLayoutParams);

        rootFrameLayout.addView(container);

        titleText = createTextView("",
                "", 14, true);
        LinearLayout.LayoutParams linearLayoutParamsTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsTitle.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParamsTitle.topMargin = dpToPx(getContext(), 25);
        titleText.setLayoutParams(linearLayoutParamsTitle);
        container.addView(titleText);

        contentText = createTextView("",
                "",
                11, false);
        LinearLayout.LayoutParams linearLayoutParamsContent = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsContent.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParamsContent.topMargin = dpToPx(getContext(), 10);
        // The 20dp side margins keep long content text away from the box edges.
        linearLayoutParamsContent.leftMargin = dpToPx(getContext(), 20);
        linearLayoutParamsContent.rightMargin = dpToPx(getContext(), 20);
        contentText.setLayoutParams(linearLayoutParamsContent);
        container.addView(contentText);


        //layout container
        LinearLayout layoutContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParamsContainer = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParamsContainer.gravity = Gravity.CENTER;
        linearLayoutParamsContainer.topMargin = dpToPx(getContext(), 20);
        linearLayoutParamsContainer.bottomMargin = dpToPx(getContext(), 10);
        layoutContainer.setLayoutParams(linearLayoutParamsContainer);
        layoutContainer.setGravity(Gravity.CENTER);
        container.addView(layoutContainer);

        shareButton = createTextView("",
                "",
                13, false);
        LinearLayout.LayoutParams linearLayoutParamsShare = new LinearLayout.LayoutParams(
                dpToPx(getContext(), 90),
                dpToPx(getContext(), 30));
        linearLayoutParamsShare.gravity = Gravity.CENTER;
        // This left margin mirrors the copy button's right margin, so the row adds up to 20 + 90 +
        // 20 (spacer) + 90 + 20 = 240dp, exactly the container width.
        linearLayoutParamsShare.leftMargin = dpToPx(getContext(), 20);
        shareButton.setLayoutParams(linearLayoutParamsShare);
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setBackgroundColor(ColorUtil.parseColor(""));
        layoutContainer.addView(shareButton);


        //spacer
        View spacer = new View(getContext());
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                dpToPx(getContext(), 20),
                dpToPx(getContext(), 20));
        spacer.setLayoutParams(spacerParams);
        layoutContainer.addView(spacer);

        copyButton = createTextView("",
                "",
                13, false);
        LinearLayout.LayoutParams linearLayoutParamsOk = new LinearLayout.LayoutParams(
                dpToPx(getContext(), 90),
                dpToPx(getContext(), 30));
        linearLayoutParamsOk.gravity = Gravity.CENTER;
        linearLayoutParamsOk.rightMargin = dpToPx(getContext(), 20);
        copyButton.setLayoutParams(linearLayoutParamsOk);
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setBackgroundColor(ColorUtil.parseColor(""));
        layoutContainer.addView(copyButton);

        // Called only after the tree is complete, so the dialog window receives the finished
        // hierarchy.
        setContentView(rootFrameLayout);
    }

    /**
     * setTextSize(float) takes scaled pixels, so 14 here means 14sp; bold is applied on top of the
     * view's current typeface.
     */
    private TextView createTextView(String content, String textColor, int textSize, boolean isBold) {
        TextView textView = new TextView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(content);
        textView.setTextColor(Color.parseColor(textColor));
        textView.setTextSize(textSize);
        if (isBold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        return textView;
    }

    /**
     * The cast truncates toward zero; for example 25dp at density 2.75 gives 68.75 and returns 68.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }


    /**
     * Sets the background, then the title, then the content; runs only from onCreate, so later
     * setter calls do not reach the views.
     */
    private void bindData() {
        GradientBuilder gradientBuilder = new GradientBuilder()
                .withColor(ColorUtil.parseColor(""))
                .withCornerRadius(ScreenUtil2.dp2px(10.0F))
                .withStroke(ScreenUtil2.dp2px(1.0F), ColorUtil.parseColor(""));
        container.setBackground(gradientBuilder);

        if (dialogData.title == null || dialogData.title.isEmpty()) {
            titleText.setText("");
        } else {
            titleText.setText(dialogData.title);
        }

        if (dialogData.content != null) {
            // Only the displayed text is cut, e.g. a 350-character body shows characters 0 to 199,
            // while share and copy still use the full dialogData.content.
            if (dialogData.content.length() > 200) {
                contentText.setText(this.dialogData.content.substring(0,200));
            } else {
                contentText.setText(this.dialogData.content);
            }
        } else {
            // With no body there is nothing to share or copy, so the dialog dismisses itself while
            // it is still being created.
            dismiss();
        }

    }

    private void bindClicks() {
        shareButton.setOnClickListener(this::onShareClick);
        copyButton.setOnClickListener(this::onCopyClick);
    }

    /**
     * The dialog closes after the click whether or not there was content to share.
     */
    private void onShareClick(View v) {
        if (dialogData.content != null) {
            shareContent();
        }
        dismiss();
    }

    private void onCopyClick(View v) {
        if (dialogData.content != null) {
            ShareUtils.copyToClipboard(context, dialogData.content);
        }
        dismiss();
    }

    /**
     * Repeats the null check from onShareClick so this method also holds up when called on its
     * own.
     */
    private void shareContent() {

        if (dialogData.content != null) {
            ShareUtils.shareText(context, dialogData.content);
        }
    }

    /**
     * Returns this so calls can be chained; it must be called before the first show, because the
     * value is bound into the view only in onCreate.
     */
    public ConfirmDialog2 setContent(String content) {
        dialogData.content = content;
        return this;
    }

    public ConfirmDialog2 setTitleText(String title) {
        dialogData.title = title;
        return this;
    }

    /**
     * Order matters: the layout creates the fields that bindClicks and bindData use, and bindData
     * comes last because it may dismiss the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
        bindClicks();

        setCancelable(dialogData.cancelable);
        setCanceledOnTouchOutside(dialogData.canceledOnOutside);
        bindData();
    }

    @Override
    public void show() {
        // Without a context there is nothing to attach to, and a finishing Activity is skipped so
        // no window is added to it.
        if (this.context == null) return;
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing()) return;
        }
        // Repeated calls while visible return early instead of showing again.
        if (this.isShowing()) {
            return;
        }
        super.show();
    }
}
