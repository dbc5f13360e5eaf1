/*
 * Shows a dialog with the transparent dialog style and a single image chosen by the type passed to
 * the constructor. The dialog closes when its root layout is tapped or the user touches outside
 * it. The type is stored at construction and read only in onCreate, so it must be given before the
 * dialog is first shown.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.zhidao.R;

public class SofaAlertDialog extends Dialog {
    public static final int TYPE_SOFA = 0;
    public static final int TYPE_POSITIVE = 1;

    private ImageView tipView;
    private int type;

    public SofaAlertDialog(Context context, int type) {
        super(context, R.style.CustomTransparentDialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_chat_tag_get);
        tipView = findViewById(R.id.image_tip);
        // Any type other than TYPE_POSITIVE, including values outside the two constants, shows the
        // sofa image.
        if (type == TYPE_POSITIVE) {
            tipView.setImageResource(R.mipmap.get_positive);
        } else {
            tipView.setImageResource(R.mipmap.get_sofa);
        }
        setCanceledOnTouchOutside(true);
        findViewById(R.id.layout_chat_tag_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
