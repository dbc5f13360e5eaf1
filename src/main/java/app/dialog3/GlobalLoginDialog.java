/*
 * Full-screen-width bottom sheet that shows a tip text and opens LoginActivity when its login
 * button or its root view is clicked. Its window style comes from LoginDialogStyle, which is built
 * from heightPx each time getHandler() is called; the style turns off both cancel flags.
 */
package app.dialog3;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.homepage.view.BaseDialog;

public class GlobalLoginDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The default height is 49dp, converted to pixels.
     */
    private int heightPx = ScreenUtil2.dp2px(49);
    private String tips;

    @Override
    protected SimpleHandler getHandler() {
        // The style copies heightPx when it is created, so a setHeight call made after this has no
        // effect on a style already returned.
        return new LoginDialogStyle(heightPx);
    }

    private static final class LoginDialogStyle extends SimpleHandler {
        private int height;

        public LoginDialogStyle(int height) {
            this.height = height;
        }

        @Override
        protected int getWidth() {
            return ScreenUtil2.getScreenWidth();
        }

        @Override
        protected int getHeight() {
            // a height of 0 takes the dialog's own (its content's)
            return height == 0 ? super.getHeight() : height;
        }

        @Override
        protected float getDimAmount() {
            return 0.7f;
        }

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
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

    public GlobalLoginDialog setTipsText(String tips) {
        this.tips = tips;
        return this;
    }

    /**
     * @param heightDp 高度（dp）
     */
    public GlobalLoginDialog setHeight(int heightDp) {
        this.heightPx = ScreenUtil2.dp2px(heightDp);
        return this;
    }

    @Override
    protected void bindView(View view) {
        ((TextView) findViewById(R.id.tv_tips_content)).setText(tips);
        findViewById(R.id.btn_login).setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_global_login;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

}
