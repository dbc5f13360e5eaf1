/*
 * Shows a graphic captcha dialog when a server response code asks for one, and hands the typed
 * answer back to the caller. showIfCaptchaError checks the code, stores the callback and calls
 * requestCaptcha; on success the captcha key is kept and the Base64 image is decoded and passed to
 * showCaptcha, which builds the dialog once and shows it. Confirming stores the input and calls
 * the callback, and takeInput/takeKey return each stored value once. Dismissing the dialog clears
 * the callback, key, input and error code, so read them inside onCaptchaInput.
 */
package captcha;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base2.BaseActivity;
import app.share.KeyboardUtil2;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.CaptchaInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public abstract class CaptchaDialogActivity extends BaseActivity {

    public interface CaptchaCallback {
        /**
         * 当获取到输入的验证码后回调此方法中
         *
         * @param input 输入的验证码
         */
        void onCaptchaInput(String input);
    }

    /**
     * Last code given to showIfCaptchaError; only decides whether the error hint is visible, and
     * is reset to 0 on dismiss.
     */
    private int errorCode;
    private String captchaKey;
    private String captchaInput;
    /**
     * Built lazily by showCaptcha; the view fields below stay null until then, and the methods
     * that use them are only reached from the dialog's own buttons.
     */
    private Dialog captchaDialog;
    private EditText captchaEditText;
    private ImageView captchaImageView;
    private CaptchaCallback captchaCallback;
    private TextView captchaErrorHint;

    private void dismissDialog() {
        captchaDialog.dismiss();
    }

    /**
     * Empty input only shows a toast and keeps the dialog open; otherwise the input is delivered
     * before dismissing, because the dismiss listener clears the callback.
     */
    private void confirmCaptcha() {
        String input = captchaEditText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showToast("请输入验证码");
        } else {
            deliverInput(input);
            captchaDialog.dismiss();
            KeyboardUtil2.hideKeyboard(this);
        }
    }

    private void refreshCaptcha() {
        requestCaptcha();
    }

    /**
     * A response with no image data, or a failed request, leaves the dialog as it was.
     */
    private void requestCaptcha() {
        HttpRequestHelper.request("getCaptcha",
                RetrofitUtil.createService(AccountApiService.class).getCaptcha(4, false),
                new HttpCallback2<CaptchaInfo>() {
            @Override
            public void onSuccess(CaptchaInfo result) {
                if (result == null || TextUtils.isEmpty(result.getBase64Data())) {
                    return;
                }
                captchaKey = result.getKey();
                byte[] bytes = Base64.decode(result.getBase64Data(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                showCaptcha(bitmap);
            }

            @Override
            public void onError(HttpCode httpCode) {

            }
        });
    }

    /**
     * 将输入到的字符保存到缓存中并通过callback传递出去
     */
    private void deliverInput(String input) {
        this.captchaInput = input;
        if (this.captchaCallback != null) {
            captchaCallback.onCaptchaInput(input);
        }
    }

    /**
     * Returns the stored input or "" and clears it, so after confirming "ab12" the first call
     * gives "ab12" and a second gives "".
     */
    public String takeInput() {
        String input;
        if (TextUtils.isEmpty(captchaInput)) {
            input = "";
        } else {
            input = captchaInput;
        }
        captchaInput = null;

        return input;
    }

    /**
     * Same one-time read as takeInput, for the key of the latest fetched captcha.
     */
    public String takeKey() {
        String key;
        if (TextUtils.isEmpty(captchaKey)) {
            key = "";
        } else {
            key = captchaKey;
        }

        captchaKey = null;
        return key;
    }

    /**
     * True means the code is one of the two captcha codes and a captcha fetch has started; false
     * leaves the callback unchanged so the caller handles the error itself.
     */
    public boolean showIfCaptchaError(int httpCode, CaptchaCallback callback) {
        errorCode = httpCode;
        if (errorCode == HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA.getCode() ||
                errorCode == HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA_ERROR.getCode()) {
            this.captchaCallback = callback;
            requestCaptcha();
            return true;
        }

        return false;
    }

    public void showCaptcha(Bitmap bitmap) {
        // Later calls reuse the built dialog and only swap the image.
        if (captchaDialog == null) {
            captchaDialog = new Dialog(hostContext, R.style.CustomTransparentDialog);
            captchaDialog.setContentView(R.layout.layout_captcha_dialog);

            captchaEditText = captchaDialog.findViewById(R.id.captcha_edit);
            captchaImageView = captchaDialog.findViewById(R.id.captcha_image);
            // Tapping the image fetches a new captcha into the same dialog.
            captchaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCaptcha();
                }
            });

            captchaErrorHint = captchaDialog.findViewById(R.id.captcha_error_hint);
            captchaDialog.findViewById(R.id.captcha_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            captchaDialog.findViewById(R.id.captcha_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCaptcha();
                }
            });

            WindowManager.LayoutParams layoutParams = captchaDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            captchaDialog.getWindow().setAttributes(layoutParams);

            captchaDialog.setCanceledOnTouchOutside(false);

            // Resets all captcha state so the next showIfCaptchaError starts fresh.
            captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    captchaCallback = null;
                    captchaKey = null;
                    captchaInput = null;
                    errorCode = 0;
                    captchaEditText.setText("");
                }
            });
        }

        captchaImageView.setImageBitmap(bitmap);
        // The hint appears only for the wrong-captcha code; INVISIBLE keeps its layout space.
        int visibility = errorCode == HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA_ERROR.getCode() ? View.VISIBLE : View.INVISIBLE;
        captchaErrorHint.setVisibility(visibility);

        // The image is set even when not shown; showing is skipped if the host is gone or the
        // dialog is already open, as on a refresh.
        if (hostContext == null || isFinishing() || isDestroyed() || captchaDialog.isShowing()) {
            return;
        }

        captchaDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
