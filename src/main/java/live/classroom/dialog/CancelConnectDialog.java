/*
 * A confirmation dialog whose disconnect button calls the listener's onCloseRequest and then
 * closes, while the cancel button only closes. Clicks are debounced, and the config makes the
 * dialog as wide as the screen.
 */
package live.classroom.dialog;

import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

import app.dialog2.BaseDialogFragment;
import app.ui.DebouncedClickListener;

public class CancelConnectDialog extends BaseDialogFragment {

    /**
     * Optional: when it is null, the disconnect button still closes the dialog.
     */
    private ConnectListener2 listener;

    @Override
    protected DialogConfig getConfig() {
        return new CancelConnectOptions();
    }

    public CancelConnectDialog setListener(ConnectListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void bindView(View view) {
        TextView confirmView = (TextView) findViewById(R.id.tv_disconnected);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener != null) listener.onCloseRequest();
                // Closes after the callback, whether or not a listener is set.
                dismiss();
            }
        });
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_cancel_connect;
    }

    private static final class CancelConnectOptions extends DialogConfig {

        public CancelConnectOptions() {

        }

        @Override
        protected int getWidth() {
            // Full screen width; other sizing comes from DialogConfig defaults.
            return ScreenUtil2.getScreenWidth();
        }
    }


}
