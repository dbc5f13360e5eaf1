/*
 * Shows one step of the member registration progress as a label next to an icon, built from its
 * own inflated layout. The label text and starting state come from XML attributes. After that,
 * setState switches the text colour and the icon between the unfinished and the finished look.
 */
package com.cydetec.zhidao.module.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;

/**
 * 用于显示注册进度条，分已选择和未选择两种
 */
public class MemberRegisterStateView extends RelativeLayout {

    ImageView stateImage;
    TextView stateText;

    public MemberRegisterStateView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_member_register_state, this);
        stateText = findViewById(R.id.tv_state);
        stateImage = findViewById(R.id.image_state);

        // Without attributes the label and look stay as the inflated layout defines them.
        if (attrs != null) {
            // 初始化
            final TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.MemberRegisterState);
            String label = typedArray.getString(R.styleable.MemberRegisterState_label);
            stateText.setText(label);
            int state = typedArray.getInt(R.styleable.MemberRegisterState_state, 0);
            // Attribute value 0 maps to Default and 1 to Selected; any other number leaves the
            // layout's own colour and icon untouched.
            switch (state) {
                case 0:
                    setState(State.Default);
                    break;
                case 1:
                    setState(State.Selected);
                    break;
            }
        }
    }

    /**
     * Relies on stateText and stateImage found in init, so it works only after construction; each
     * state sets a matching colour and icon together.
     */
    public void setState(State state) {

        switch (state) {
            case Default:
                stateText.setTextColor(getResources().getColor(R.color.register_member_state_default));
                stateImage.setImageResource(R.mipmap.icon_member_register_uncomplete);
                break;
            case Selected:
                stateText.setTextColor(getResources().getColor(R.color.register_member_state_selected));
                stateImage.setImageResource(R.mipmap.icon_member_register_complete);
                break;
        }
    }

    public enum State {
        Default, Selected
    }
}
