/*
 * Shows a near-full-screen dialog that puts two fixed build-info header lines before the given
 * text and displays the result in the layout's tv_content view. Long-pressing that view copies the
 * text to the clipboard. The constructor keeps the text and context, and onCreate inflates the
 * layout, sizes the window and sets up the copy action.
 */
package com.ke.live.basemodule.tools.crash;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ke.live.basemodule.R;
import com.ke.live.basic.utils.UIUtils;

public class DebugTextDialog extends Dialog {

    TextView crashContent;
    View container;
    String text = "";
    private Context context;

    public DebugTextDialog(Context context, String text) {
        super(context);
        this.context = context;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = View.inflate(getContext(), R.layout.scroll_text_dialog, null);
        setContentView(container);

        crashContent = findViewById(R.id.tv_content);
        // Window attributes are applied after setContentView. The dialog spans the full screen
        // width and the screen height minus UIUtils.getPixel(64.0f), centred.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UIUtils.getScreenWidth();
        lp.height = UIUtils.getScreenHeight() - UIUtils.getPixel(64.0f);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        // If the layout has no tv_content view, no text is shown and neither outside-touch
        // cancelling nor copying is set up.
        if (crashContent != null) {
            String infoContent = "buildTime:2022-08-22 10:34:03\nlatestGitCommit:15d70aec\n" + text;
            crashContent.setText(infoContent);
            setCanceledOnTouchOutside(true);

            // long press copies the text to the clipboard
            crashContent.setOnLongClickListener(v -> {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Returning false when no clipboard service exists leaves the long press
                // unconsumed.
                if (cmb == null) return false;
                // Only the constructor text is copied, without the header lines shown on screen.
                cmb.setPrimaryClip(ClipData.newPlainText("text", text));
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }
}
