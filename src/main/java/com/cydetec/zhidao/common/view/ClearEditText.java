/*
 * An EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * text, and empties itself when that icon is tapped. It registers itself as its own focus listener
 * and text watcher, then forwards each event to the listeners given through setFocusChangeListener
 * and setTextWatcher; calling setOnFocusChangeListener from outside would replace the icon
 * handling.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.cydetec.zhidao.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private boolean hasFocus;
    private TextWatcher textWatcher;
    private View.OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle so the view keeps normal EditText styling when built
        // with XML attributes.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable; one given in XML is kept as the clear icon, otherwise the
        // default is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.icon_edit_delete);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size once here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden; it appears only once the field has focus and text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // 光标位置调到最后
            int textLength = getText().length();
            if (textLength > 0) {
                setSelection(textLength);
            }
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, leave the icon hidden.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reads the drawable now in the slot, which is null while the icon is hidden, so taps
            // in that area clear only while the icon shows.
            Drawable clearIcon = getCompoundDrawables()[2];
            if (clearIcon != null) {
                // The hit area is everything right of the icon's left edge, padding included, e.g.
                // width 600, right padding 20 and an icon 48 wide give x > 532.
                boolean click = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
                if (click) {
                    // 点击清除图标时清空输入内容
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing fires onTextChanged, which hides the icon again while
                            // focused.
                            setText("");
                        }
                    });
                }
            }
        }

        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean isVisible) {
        Drawable icon = isVisible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
