/*
 * Hosts a dialog as a whole activity: onCreate builds the dialog from the two extras and shows it
 * at once, and any dismissal finishes the activity so no blank screen stays behind.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cydetec.zhidao.R;

/**
 * 弹窗页面: the screen behind "zdapp://zhidao/page/common/dialog", which RouteFunction.flutterCommonDialog
 * opens with the extras "title" and "content". It shows them in a CommonAlertDialog with one confirm
 * button and closes when the dialog goes away.
 */
public class FlutterCommonDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and that null is passed on to the builder unchanged.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .setTitle(title)
                .setContent(content)
                .setConfirm(getString(R.string.dialog_confirm), null)
                .setCancelWhenClick(true)
                .create();
        // The shown code finishes the activity only from this listener; without it the empty
        // activity would stay open after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
