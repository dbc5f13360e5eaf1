/*
 * Shows a centered two-button confirmation dialog. Builder supplies the title, body, button labels
 * and a Style, which sets the theme, width, back and outside-touch behaviour, and whether each
 * button closes the dialog. bindView fills the layout's text views and wires both buttons; each
 * click first dismisses if the Style allows it, then calls the optional Listener. Create instances
 * through Builder.build, since that is where config and the texts are set; call setListener before
 * the user clicks.
 */
package dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

public class ConfirmDialog2 extends BaseDialogFragment {

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    /**
     * Cleared in onDismiss, so if this instance is shown again after closing, setListener must be
     * called again.
     */
    private Listener listener;

    public ConfirmDialog2() {}

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Style getConfig() {
        // Casts the stored config to Style so the click handlers can read shouldDismissOnCancel
        // and shouldDismissOnConfirm; Builder.build always stores a Style there.
        return (Style) super.getConfig();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_alert_layout;
    }

    @Override
    protected void bindView(View rootView) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);

        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setText(cancelText);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm);
        confirm.setText(confirmText);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so the listener runs after the close has
                // been requested.
                if (getConfig().shouldDismissOnCancel()) {
                    dismiss();
                }

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getConfig().shouldDismissOnConfirm()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener = null;
    }

    public interface Listener {

        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        private String title;
        private String content;
        /**
         * Default button labels used when setCancelText or setConfirmText is not called.
         */
        private String cancelText = "取消";
        private String confirmText = "确认";

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public ConfirmDialog2 build() {
            return build(null);
        }

        /**
         * A null config falls back to a fresh Style, so build() and build(null) give the default
         * look: centered, 75 percent of screen width, not closable by the back key or an outside
         * touch.
         */
        public ConfirmDialog2 build(Style config) {
            if (config == null) {
                config = new Style();
            }
            ConfirmDialog2 dialog = new ConfirmDialog2();
            dialog.config = config;
            dialog.title = title;
            dialog.content = content;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            return dialog;
        }
    }

    public static class Style extends DialogConfig {
        @Override
        protected int getTheme() {
            return R.style.DefaultDialogStyle;
        }

        @Override
        protected int getWidth() {
            // For example, a screen 1080 px wide gives 810 px.
            return (int) (0.75f * ScreenUtil2.getScreenWidth());
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected boolean isDismissOnBack() {
            return false;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }

        protected boolean shouldDismissOnCancel() {
            return true;
        }

        protected boolean shouldDismissOnConfirm() {
            return true;
        }
    }
}
