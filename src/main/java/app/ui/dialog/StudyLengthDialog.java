package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog3.SafeDialog;

import com.cydetec.zhidao.R;

/**
 * 有效学习时长说明弹窗
 */

public class StudyLengthDialog extends SafeDialog implements View.OnClickListener {

    public StudyLengthDialog(Context context, String content) {
        super(context, R.style.CommonDialogTheme);
        // setContentView must come before setContent, because the findViewById calls there look up
        // views in this layout.
        setContentView(R.layout.dialog_study_length);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCancelable(true);

        setContent(content);
    }

    private void setContent(String content) {
        TextView tvContent = findViewById(R.id.tv_dialog_content);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        // ScrollingMovementMethod lets text longer than the view scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Null or empty content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        // The confirm button is the only way this dialog closes itself; setCancelable(true) also
        // lets back press close it.
        tvConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }
}
