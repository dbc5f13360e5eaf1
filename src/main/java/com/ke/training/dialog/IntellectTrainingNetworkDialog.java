/*
 * Shows a titled dialog whose row of buttons is built at runtime from a list of button entries.
 * setParams must supply the title and list before the view is bound, since bindView iterates the
 * list. Each button carries its entry's type as a view tag, and onClick hands that type to the
 * OnDialogClickListener and then dismisses. Sizing comes from the private Handler, which
 * getHandler creates anew on every call.
 */
package com.ke.training.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.intellect.model.UserSkillHousePerformanceData;
import com.cydetec.zhidao.base.util.UIUtils;

import java.util.List;

public class IntellectTrainingNetworkDialog extends com.cydetec.zhidao.module.homepage.view.BaseDialog implements View.OnClickListener{

    private OnDialogClickListener onDialogClickListener = null;
    /**
     * Context used to inflate each button and to create the divider views.
     */
    private Context mContext ;

    /**
     * Screen width minus the list padding on both sides; the left shift by one doubles the
     * padding, e.g. 1080 - (30 << 1) = 1020.
     */
    private static final int IMAGE_WIDTH = UIUtils.getScreenWidth() -
            (UIUtils.getResources().getDimensionPixelSize(R.dimen.client_activity_course_center_list_padding) << 1);
    /**
     * Scales the width by the 200:334 pixel ratio and rounds down, so a width of 1020 gives about
     * 1020 * 200 / 334 ≈ 610.
     */
    private static final int IMAGE_HEIGHT = (int)Math.floor(UIUtils.getPx(200) * 1f * IMAGE_WIDTH / UIUtils.getPx(334));
    private String title;
    private LinearLayout linearLayoutContainer;
    private List<UserSkillHousePerformanceData.Buttons> buttonsList;

    public interface OnDialogClickListener {
        void getClickData(int position);
    }
    public IntellectTrainingNetworkDialog(Context context) {
        this.mContext=context;
    }

    public IntellectTrainingNetworkDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    public IntellectTrainingNetworkDialog setParams(String title, List<UserSkillHousePerformanceData.Buttons> buttonsList) {
        this.title = title;
        this.buttonsList = buttonsList;
        return this;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_network_layout;
    }

    @Override
    protected void bindView(View rootView) {
        TextView tvTitle = findViewById(R.id.tv_title);
        // LinkMovementMethod lets link spans in the title react to taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.getPaint().setFakeBoldText(true);
        SensitiveDataMonitor.monitor(title);
        tvTitle.setText(title);

        linearLayoutContainer =  findViewById(R.id.linear_button_container);
        // Cleared first so a repeated bind does not append a second set of buttons.
        linearLayoutContainer.removeAllViews();
        for (UserSkillHousePerformanceData.Buttons buttons:buttonsList){
            // A divider goes before every button except the first, so n buttons yield 2n - 1
            // children; for 3 buttons that is button, divider, button, divider, button.
            if(linearLayoutContainer.getChildCount()!=0){
                View view = new View(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getPx(0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.training_color_FFF0F0F0));
                linearLayoutContainer.addView(view);
            }
            TextView button=getTextView(buttons);
            linearLayoutContainer.addView(button);
        }
    }

    private TextView getTextView(UserSkillHousePerformanceData.Buttons buttons) {
        TextView button = (TextView) LayoutInflater.from(mContext).inflate(R.layout.training_item_dialog_button,null);
        // Zero width with weight 1 gives every button an equal share of the row, whatever the
        // length of its text.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, UIUtils.getPx(46), 1));
        button.getPaint().setFakeBoldText(true);
        SensitiveDataMonitor.monitor(buttons.getText());
        button.setText(buttons.getText());
        // The type stored here is what onClick reads back and passes to the listener.
        button.setTag(buttons.getType());
        button.setOnClickListener(this);
        return button;
    }

    @Override
    protected SimpleHandler getHandler() {
        return new IntellectTrainingNetworkDialog.Handler();
    }

    private static final class Handler extends SimpleHandler {

        @Override
        protected int getWidth() {
            // 80% of the screen width and 24.5% of its height, truncated; a 1080 × 2340 screen
            // gives 864 × 573.
            return (int) (UIUtils.getScreenWidth() * 0.80F);
        }

        @Override
        protected int getHeight() {
            return (int) (UIUtils.getScreenHeight() * 0.245F);
        }

        @Override
        protected float getDimAmount() {
            return 0.7F;
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isCancelable() {
            return false;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is unboxed from the entry's type, and that value reaches getClickData as its
        // position argument.
        int  type = (int)v.getTag();
        onDialogClickListener.getClickData(type);
        dismiss();
    }
}
