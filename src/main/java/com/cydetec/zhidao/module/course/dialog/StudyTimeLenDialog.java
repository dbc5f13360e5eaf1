/*
 * Shows a centred, cancelable dialog with scrollable text given at construction, which the confirm
 * button closes. The constructor sets the content view before init, so the view lookups in init
 * find their views.
 */
package com.cydetec.zhidao.module.course.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.dialog.SafeDialog;

public class StudyTimeLenDialog extends SafeDialog implements View.OnClickListener {

    public StudyTimeLenDialog(Context context, String content) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.dialog_study_length);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Lets the back key close the dialog as well as the confirm button.
        setCancelable(true);

        init(content);
    }

    private void init(String content) {
        TextView tvContent = findViewById(R.id.tv_dialog_content);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        // Lets long text scroll inside the TextView's fixed height.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Null or empty content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            SensitiveDataMonitor.monitor(content);
            tvContent.setText(content);
        }

        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }
}
