/*
 * A password field with a show/hide toggle and an optional validation hint line. The constructor
 * reads an optional hint attribute, inflates the layout and starts with the text masked. The eye
 * icon's tag string holds the toggle state: onClick flips it and updatePasswordVisibility applies
 * it. checkPassword validates the text into a caller's TextView and remembers that view, so a tap
 * on the field puts the default hint back. Every edit is passed to the registered
 * PasswordChangeListener.
 */
package com.cydetec.zhidao.module.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;

import app.share.ValidateUtil;

/**
 * 密码输入框，自带密码显示开关，及输入提示
 */
public class PasswordEditView extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Read from the hint attribute; when it is empty the layout's own hint on the field is kept.
     */
    private String hint;
    private EditText editText;
    private ImageView eyeIcon;
    /**
     * Stays null until setCallback gets a non-null listener, and edits are then simply not
     * reported.
     */
    private PasswordChangeListener callback;
    /**
     * 密码校验提示，由checkPassword传入，点击输入框时恢复为默认提示。
     */
    private TextView hintView;

    public PasswordEditView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public PasswordEditView(Context context, AttributeSet attrs,
                            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PasswordEditView);
        hint = typedArray.getString(R.styleable.PasswordEditView_hint);
        typedArray.recycle();
        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_password_edit_view, this);
        editText = findViewById(R.id.pwe_password);
        editText.addTextChangedListener(this);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hintView is only set once checkPassword has received a non-null view, so before
                // that a tap on the field changes nothing.
                if (hintView != null && hintView instanceof TextView) {
                    hintView.setText(hintView.getResources().getString(
                            R.string.password_valid_hint));
                    hintView.setTextColor(getResources().getColor(R.color.black_999999));
                }
            }
        });
        // 密码显示开关
        eyeIcon = findViewById(R.id.pwe_password_eye);
        eyeIcon.setOnClickListener(this);
        // The tag must be set before updatePasswordVisibility casts and compares it; starting with
        // "hide" keeps the password masked at first.
        eyeIcon.setTag("hide");
        updatePasswordVisibility();
    }

    /**
     * 根据开关状态，显示或隐藏明文
     */
    private void updatePasswordVisibility() {

        // 密码显示隐藏开关
        if (((String) eyeIcon.getTag()).equals("hide")) {
            // 隐藏密码明文
            eyeIcon.setImageResource(R.mipmap.icon_password_hide);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // 显示密码明文
            eyeIcon.setImageResource(R.mipmap.icon_password_show);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // 切换显示明文和隐藏后，需要设置选中，否则就看不见编辑的位置
        editText.setSelection(TextUtils.isEmpty(editText.getText()) ? 0 : editText.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (callback != null) {
            callback.onPasswordChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The letter check runs first, so an empty string or "123" gets the no-alphabet hint and "abc"
     * gets the no-digit hint. Only text with both a letter and a digit, such as "abc1", returns
     * true with the default grey hint.
     */
    public boolean checkPassword(TextView hintView) {

        int strRes;
        int colorRes;
        String password = editText.getText().toString();
        boolean valid = false;
        if (ValidateUtil.hasNoLetter(password)) {
            strRes = R.string.password_no_alphabet_hint;
            colorRes = R.color.red_ff4100;
        } else if (ValidateUtil.hasNoDigit(password)) {
            strRes = R.string.password_no_digit_hint;
            colorRes = R.color.red_ff4100;
        } else {
            valid = true;
            strRes = R.string.password_valid_hint;
            colorRes = R.color.black_999999;
        }
        // With a null view the text is only validated, and any previously remembered hint view
        // stays in place.
        if (hintView != null) {
            hintView.setText(getResources().getString(strRes));
            hintView.setTextColor(getResources().getColor(colorRes));
            this.hintView = hintView;
        }
        return valid;
    }

    public EditText getEditText() {

        return editText;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.pwe_password_eye) {
            // Flips the tag string between "hide" and "show"; updatePasswordVisibility then reads
            // it to pick the icon and transformation.
            if (((String) eyeIcon.getTag()).equals("hide")) {
                // 现在是隐藏密码，即将显示
                eyeIcon.setTag("show");
            } else {
                // 现在是显示密码，即将隐藏
                eyeIcon.setTag("hide");
            }
            updatePasswordVisibility();
        }
    }

    public void setCallback(PasswordChangeListener callback) {

        // A null argument is ignored, so a listener once set cannot be cleared through this
        // method.
        if (callback != null) {
            this.callback = callback;
        }
    }

    public interface PasswordChangeListener {

        /**
         * 密码编辑框内容改变
         * @param text 当前输入密码
         */
        void onPasswordChanged(Editable text);
    }

}
