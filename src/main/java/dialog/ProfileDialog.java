/*
 * Shows a small profile card in the top-left corner with an avatar, an optional label image, and
 * name, company, entry time and floor text. Builder collects the values and copies them into a new
 * dialog together with a Style. bindView then loads the avatar from its URL and fills each view.
 * The close icon, the back key or an outside touch dismisses the card.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.utils.TextViewHelper;

import app.image2.ImageLoader2;

public class ProfileDialog extends BaseDialogFragment {

    private String avatarUrl;
    /**
     * -1 means no label; any larger value is used as a drawable resource id.
     */
    private int labelRes;
    private String name;
    private String company;
    private String entryTime;
    private String floor;

    public ProfileDialog() {}

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_personal_profile_layout;
    }

    @Override
    protected DialogConfig getConfig() {
        return super.getConfig();
    }

    @Override
    protected void bindView(View rootView) {
        ImageView avatar = (ImageView) findViewById(R.id.img_avatar);
        ImageLoader2.load(
                avatar.getContext(),
                avatarUrl, R.drawable.icon_live_default_avatar, R.drawable.icon_live_default_avatar,
                avatar);

        ImageView label = (ImageView) findViewById(R.id.img_label);
        // Without a label resource, the image view keeps whatever the layout gives it.
        if (labelRes > -1) {
            label.setImageResource(labelRes);
        }

        TextView nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(name);

        TextView companyText = (TextView) findViewById(R.id.tv_company);
        TextViewHelper.setText(companyText, company);

        TextView entryTimeText = (TextView) findViewById(R.id.tv_entry_time);
        TextViewHelper.setText(entryTimeText, entryTime);

        TextView floorText = (TextView) findViewById(R.id.tv_floor);
        TextViewHelper.setText(floorText, floor);

        View close = findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private String avatarUrl;
        /**
         * Starts at -1, so a dialog built without setLabelRes shows no label image.
         */
        private int labelRes = -1;
        private String name;
        private String company;
        private String entryTime;
        private String floor;

        public Builder() {}

        public Builder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setLabelRes(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCompany(String company) {
            this.company = company;
            return this;
        }

        public Builder setEntryTime(String entryTime) {
            this.entryTime = entryTime;
            return this;
        }

        /**
         * A null config falls back to a fresh Style, so build(null) gives the default top-left
         * card.
         */
        public ProfileDialog build(Style config) {
            if (config == null) {
                config = new Style();
            }
            ProfileDialog dialog = new ProfileDialog();
            dialog.config = config;
            dialog.avatarUrl = avatarUrl;
            dialog.labelRes = labelRes;
            dialog.name = name;
            dialog.company = company;
            dialog.entryTime = entryTime;
            dialog.floor = floor;
            return dialog;
        }
    }

    public static class Style extends DialogConfig {
        @Override
        protected int getTheme() {
            return R.style.TopDialogStyle;
        }

        @Override
        protected int getWidth() {
            // 60 percent of screen width, for example 648 px on a screen 1080 px wide.
            return (int) (0.60f * ScreenUtil2.getScreenWidth());
        }

        @Override
        protected int getGravity() {
            // Anchors the card to the top-left corner rather than the center.
            return Gravity.LEFT | Gravity.TOP;
        }

        @Override
        protected boolean isDismissOnBack() {
            // Unlike ConfirmDialog2.Style, this style lets both the back key and an outside touch
            // close the card.
            return true;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return true;
        }
    }
}
