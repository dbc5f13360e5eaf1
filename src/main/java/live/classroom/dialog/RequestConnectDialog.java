/*
 * Shows a screen-wide dialog with three actions: camera and voice requests go to an optional
 * ConnectListener2, and cancel dismisses. The camera and voice clicks leave the dialog open, so
 * closing it after a request is up to the listener.
 */
package live.classroom.dialog;

import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;
import app.ui.DebouncedClickListener;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

public class RequestConnectDialog extends BaseDialogFragment {

    /**
     * May be null; the camera and voice clicks then do nothing.
     */
    private ConnectListener2 listener;

    @Override
    protected DialogConfig getConfig() {
        return new ConnectDialogStyle();
    }

    private static final class ConnectDialogStyle extends DialogConfig {
        public ConnectDialogStyle() {
        }

        @Override
        protected int getWidth() {
            // Width is the full screen width in pixels, not match-parent.
            return ScreenUtil2.getScreenWidth();
        }
    }

    /**
     * Returns this so it can be chained when the dialog is built; set it before the user clicks.
     */
    public RequestConnectDialog setListener(ConnectListener2 listener) {
        this.listener = listener;
        return RequestConnectDialog.this;
    }

    @Override
    protected void bindView(View view) {
        // The dialog's own findViewById is used here rather than the view parameter.
        TextView tvRequestCamera = (TextView) findViewById(R.id.tv_request_camera);
        TextView tvRequestVoice = (TextView) findViewById(R.id.tv_request_voice);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvRequestCamera.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener != null) {
                    listener.onRequestCamera();
                }
            }
        });

        tvRequestVoice.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener != null) {
                    listener.onRequestVoice();
                }
            }
        });
        tvCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_request_connect;
    }

}
