/*
 * Shows a one-image tip dialog on a transparent style; tipType, fixed in the constructor, picks
 * the image when onCreate builds the view. A click on the root layout dismisses it, alongside
 * cancel on an outside touch.
 */
package app.chattag;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.zhidao.R;

import app.dialog3.SafeDialog;

public class ChatTagGetDialog extends SafeDialog {
    private int tipType;
    private ImageView tipView;

    public ChatTagGetDialog(Context context, int tipType) {
        super(context, R.style.CustomTransparentDialog);
        this.tipType = tipType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_chat_tag_get);
        tipView = ((ImageView) findViewById(R.id.image_tip));
        // Only the value 1 selects the positive image; 0, 2 or any other value falls back to the
        // sofa image.
        if (tipType == 1) {
            tipView.setImageResource(R.mipmap.get_positive);
        } else {
            tipView.setImageResource(R.mipmap.get_sofa);
        }
        setCanceledOnTouchOutside(true);
        // 使之可以点空白地方取消
        findViewById(R.id.layout_chat_tag_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
