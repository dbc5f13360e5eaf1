/*
 * Shows a small profile card. Builder collects an avatar URL, a label drawable resource, a name, a
 * company, an entry time and a building, and build copies them into a new dialog together with a
 * ProfileHandler unless another handler is given. bindView loads the avatar cropped to a circle,
 * with the default avatar as placeholder and error image, sets the label only when one was given,
 * and fills the text views. The close icon dismisses the dialog; back and outside touches also
 * cancel it.
 */
package com.cydetec.zhidao.live.taskpass.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.utils.TextViewHelper;
import com.cydetec.zhidao.live.widget.BaseDialog;

/**
 * 补充说明：
 * <p>
 * 个人简介的弹框
 */

public class PersonalProfileDialog extends BaseDialog {
    private String avatar;
    /**
     * A drawable resource id, with -1 meaning no label.
     */
    private int label;
    private String name;
    private String company;
    private String entry;
    private String building;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_personal_profile_layout;
    }

    @Override
    protected void bindView(View view) {
        ImageView consultantAvatar = findViewById(R.id.img_avatar);
        ImageUtil.loadCenterCropWithCircle(consultantAvatar.getContext(), avatar,
                R.drawable.icon_live_default_avatar, R.drawable.icon_live_default_avatar, consultantAvatar);
        ImageView labelView = findViewById(R.id.img_label);
        // With the Builder default of -1 the image view keeps whatever its layout defines.
        if (label > -1) {
            labelView.setImageResource(label);
        }

        TextView nameView = findViewById(R.id.tv_name);
        SensitiveDataMonitor.monitor(name);
        nameView.setText(name);
        TextView companyView = findViewById(R.id.tv_company);
        TextViewHelper.setText(companyView, company);
        TextView entryView = findViewById(R.id.tv_entry_time);
        TextViewHelper.setText(entryView, entry);
        TextView buildingView = findViewById(R.id.tv_floor);
        TextViewHelper.setText(buildingView, building);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private String avatar;
        /**
         * -1 marks "no label", so the label image is left unchanged unless a resource id is set.
         */
        private int label = -1;
        private String name;
        private String company;
        private String entry;
        private String building;

        public Builder() {
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder label(int label) {
            this.label = label;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder company(String company) {
            this.company = company;
            return this;
        }

        public Builder entry(String entryTime) {
            this.entry = entryTime;
            return this;
        }

        public Builder building(String building) {
            this.building = building;
            return this;
        }

        public PersonalProfileDialog build() {
            return build(null);
        }

        /**
         * A null handler is replaced by a ProfileHandler, so every built dialog has one.
         */
        public PersonalProfileDialog build(ProfileHandler handler) {
            PersonalProfileDialog dialog = new PersonalProfileDialog();
            if (handler == null) {
                handler = new ProfileHandler();
            }
            // Fields are written straight into the new dialog; they are read only when bindView
            // runs.
            dialog.handler = handler;
            dialog.avatar = avatar;
            dialog.label = label;
            dialog.name = name;
            dialog.company = company;
            dialog.entry = entry;
            dialog.building = building;
            return dialog;
        }
    }

    /**
     * Uses the top dialog theme, 60% of the screen width (a 1080 px screen gives 648 px) and
     * top-left gravity, and can be cancelled by back or by touching outside.
     */
    public static class ProfileHandler extends SimpleHandler {
        @Override
        protected int getDialogTheme() {
            return R.style.TopDialogStyle;
        }

        @Override
        protected int getWidth() {
            return (int) (UIUtils.getScreenWidth() * 0.6f);
        }

        @Override
        protected int getGravity() {
            return Gravity.TOP | Gravity.LEFT;
        }

        @Override
        protected boolean isCancelable() {
            return true;
        }

        @Override
        protected boolean isOutCancelable() {
            return true;
        }
    }

    /**
     * Only delegates, returning the handler stored by build.
     */
    @Override
    protected SimpleHandler getHandler() {
        return super.getHandler();
    }
}
