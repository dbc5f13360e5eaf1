/*
 * Form for resetting a password, with phone, verification code and new password fields. Each edit
 * in any of the three fields calls the listener's onInputChanged. Phone edits also decide whether
 * the "get code" text is clickable, using ValidateUtil.isPhoneNumber. Taps on that text reach
 * onGetCodeClick through a debounced listener. Any timer subscription is cancelled through
 * cancelCountdown, which also runs on detach.
 */
package com.cydetec.zhidao.module.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import app.share.ValidateUtil;

import app.ui.DebouncedClickListener;

import input.GroupingTextWatcher;
import input.TextChangeListener;

import rx.Subscriber;

public class ResetPwdView extends RelativeLayout {

    /**
     * While true, updateGetCodeButton returns early and leaves the button's colour and
     * clickability as they are.
     */
    private boolean countingDown = false;
    private Subscriber<Long> timerSubscription;

    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    View gapView;
    TextView getCodeButton;

    ResetStateListener listener;

    public ResetPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Colour and clickability are set together, so the highlighted colour appears only when a tap
     * will be accepted.
     */
    private void updateGetCodeButton() {

        if (countingDown) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (ValidateUtil.isPhoneNumber(phone)) {
            getCodeButton.setTextColor(getResources().getColor(R.color.login_label_selected));
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.login_label_getverifycode));
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_reset_pwd, this);
        findViews();
        bindListeners();
        // This must come after bindListeners, because setting a click listener makes an Android
        // view clickable again. The button then stays off until a phone edit passes the number
        // check.
        getCodeButton.setClickable(false);
    }

    private void bindListeners() {
        // The watcher is handed the phone field through getEditText; its onTextUpdated both
        // refreshes the button and notifies the listener.
        phoneEdit.addTextChangedListener(new GroupingTextWatcher() {
            @Override
            public void onTextUpdated() {
                updateGetCodeButton();
                if (listener != null) {
                    listener.onInputChanged();
                }
            }

            @Override
            public EditText getEditText() {
                return phoneEdit;
            }
        });

        passwordEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged() {
                if (listener != null) {
                    listener.onInputChanged();
                }
            }
        });

        codeEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged() {
                if (listener != null) {
                    listener.onInputChanged();
                }
            }
        });

        // Taps arrive in onValidClick of DebouncedClickListener rather than a plain onClick.
        getCodeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener != null) {
                    listener.onGetCodeClick();
                }
            }
        });
    }

    private void findViews() {
        codeEdit = findViewById(R.id.edit_code);
        phoneEdit = findViewById(R.id.edit_phone);
        passwordEdit = findViewById(R.id.edit_pwd);
        gapView = findViewById(R.id.view_gap2);
        getCodeButton = findViewById(R.id.tv_getverifycode);
    }

    /**
     * Unsubscribes first and then clears the field, so calling it again, or with nothing running,
     * does nothing more.
     */
    public void cancelCountdown() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = null;
    }

    /**
     * All spaces are stripped, for example "138 0000 0000" becomes "13800000000"; the other two
     * getters do the same.
     */
    public String getPassword() {
        return passwordEdit.getText().toString().replaceAll(" ", "");
    }

    public String getPhone() {
        return phoneEdit.getText().toString().replaceAll(" ", "");
    }

    public String getVerifyCode() {
        return codeEdit.getText().toString().replaceAll(" ", "");
    }

    /**
     * Stops any running countdown subscription when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountdown();
    }

    public void setOnStateChangedEvent(ResetStateListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    /**
     * Passing true does nothing, so once locked the field stays disabled with grey text on the
     * light background.
     */
    public void setPhoneEditable(boolean editable) {
        if (!editable) {
            phoneEdit.setEnabled(false);
            phoneEdit.setBackgroundColor(getResources().getColor(R.color.bg_color_fafafa));
            phoneEdit.setTextColor(getResources().getColor(R.color.grey_dbdbdb));
        }
    }

    public void setPhoneHint(String hint) {
        phoneEdit.setHint(hint);
    }

    public interface ResetStateListener {

        public void onGetCodeClick();
        public void onInputChanged();
    }

}
