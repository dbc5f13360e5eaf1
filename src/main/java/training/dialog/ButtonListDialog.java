/*
 * Shows a centered dialog with a title above one row of equal-width buttons separated by thin
 * dividers, and reports the type of the tapped button through a callback before closing. The
 * caller sets the title, button list and callback on the instance before showing it; bindView
 * builds the row from that list, and each button carries its type in its view tag for the shared
 * click handler.
 */
package training.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.SizedDialogFragment;

import com.ke.training.R;
import com.ke.training.intellect.model.UserSkillHousePerformanceData.Buttons;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.List;

/**
 * 标题加一排按钮的弹窗，点击按钮时回调该按钮的类型
 */
public class ButtonListDialog extends SizedDialogFragment implements View.OnClickListener {
    /**
     * Screen width minus the list padding on both sides.
     */
    private static final int DIALOG_WIDTH = ScreenUtil2.getScreenWidth() - 2 * ScreenUtil2.getResources2().getDimensionPixelSize(
            R.dimen.client_activity_course_center_list_padding);

    static {
        Math.floor(DIALOG_WIDTH * ScreenUtil2.dp2px(200.0f) * 1.0f / ScreenUtil2.dp2px(334.0f));
    }

    public interface OnButtonClickListener {
        void onButtonClick(int type);
    }

    private OnButtonClickListener callback = null;
    private String title;
    private List<Buttons> buttons;
    private LinearLayout buttonContainer;

    /**
     * Set by the second constructor or taken from the inflated view in bindView, then used to
     * inflate buttons and create dividers.
     */
    private Context context;

    /**
     * Public no-argument constructor so the framework can recreate the fragment.
     */
    public ButtonListDialog() {
    }

    public ButtonListDialog(Context context) {
        this.context = context;
    }

    private TextView createButton(Buttons button) {
        TextView textView = (TextView) LayoutInflater
                .from(context).inflate(R.layout.training_item_dialog_button, null);
        // Zero width with weight 1 shares the row equally, so three buttons each get a third of
        // the row minus the dividers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (0, ScreenUtil2.dp2px(46.0f), 1);
        textView.setLayoutParams(layoutParams);
        textView.getPaint().setFakeBoldText(true);
        textView.setText(button.getText());
        // onClick reads this tag back as an Integer, so the type must stay boxed here.
        textView.setTag(button.getType());
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    protected SizedDialogConfig getConfig() {
        // Returns a new ButtonStyle on every call rather than caching one.
        return new ButtonStyle();
    }

    public ButtonListDialog setCallback(OnButtonClickListener callback) {
        this.callback = callback;
        return this;
    }

    public ButtonListDialog setTitleAndButtons(String title, List<Buttons> buttons) {
        this.title = title;
        this.buttons = buttons;
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_network_layout;
    }

    @Override
    protected void bindView(View view) {
        if (context == null) {
            context = view.getContext();
        }
        if (buttons == null) {
            // Title, buttons and callback are not kept across recreation.
            dismiss();
            return;
        }
        TextView titleText = findViewById(R.id.tv_title);
        // Lets links in the title text respond to taps.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(title);
        buttonContainer = findViewById(R.id.linear_button_container);
        // Clears any previous children so binding again does not duplicate buttons.
        buttonContainer.removeAllViews();
        for (Buttons button : buttons) {
            // A divider is added before every button except the first; three buttons give five
            // children: button, divider, button, divider, button.
            if (buttonContainer.getChildCount() != 0) {
                View divide = new View(context);
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams
                        (ScreenUtil2.dp2px(0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                divide.setLayoutParams(dividerLayoutParams);
                divide.setBackgroundColor(context.getResources().getColor(R.color.training_color_FFF0F0F0));
                buttonContainer.addView(divide);
            }
            buttonContainer.addView(createButton(button));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the button type set in createButton; the callback fires before the dialog
        // is dismissed.
        Integer type = (Integer) v.getTag();
        callback.onButtonClick(type);
        dismiss();
    }

    /**
     * Centered, dimmed at 0.7, sized from the screen, e.g. 864 by 470 pixels on a 1080 by 1920
     * screen, with both the back and the outside-touch flags reported as false.
     */
    private static final class ButtonStyle extends SizedDialogConfig {

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected int getHeight() {
            return (int) (ScreenUtil2.getScreenHeight() * 0.245f);
        }

        @Override
        protected int getWidth() {
            return (int) (ScreenUtil2.getScreenWidth() * 0.8f);
        }

        @Override
        protected boolean isBackCancelable() {
            return false;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }
    }
}
