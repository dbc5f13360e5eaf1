/*
 * Shown once a connection request is accepted, with title and tip text chosen for video or audio
 * by withVideo. bindView reads withVideo when the view is bound, so setWithVideo has to be called
 * before the dialog is shown. Cancel calls onRetry. Confirm calls onStopSpeaking (only for video),
 * then onDismiss3, then onRecordStart. Tapping outside does not close the dialog.
 */
package live.classroom.dialog;

import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;

import app.dialog2.BaseDialogFragment;
import app.ui.DebouncedClickListener;

public class LianMaiDialog extends BaseDialogFragment {

    /**
     * Defaults to false, so the audio wording shows unless setWithVideo(true) is called.
     */
    private boolean withVideo;
    private ConnectListener2 listener;

    @Override
    protected DialogConfig getConfig() {
        return new InviteConnectOptions();
    }

    public LianMaiDialog setWithVideo(boolean withVideo) {
        this.withVideo = withVideo;
        return this;
    }

    public LianMaiDialog setListener(ConnectListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void bindView(View view) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(withVideo ? "管理员已同意你的视频连麦" : "管理员已同意你的音频连麦");
        TextView tipView = (TextView) findViewById(R.id.tv_tips);
        tipView.setText(withVideo ? "是否开启摄像头与麦克风？" : "是否开启麦克风？");

        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Cancel reports onRetry rather than a plain close, then dismisses.
                if (listener != null) listener.onRetry();
                dismiss();
            }
        });

        TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (listener != null) {
                    // Order matters: with video, onStopSpeaking runs before onDismiss3. Both cases
                    // then reach onRecordStart.
                    if (withVideo) {
                        listener.onStopSpeaking();
                        listener.onDismiss3();
                    } else listener.onDismiss3();
                    listener.onRecordStart();
                }
                // The dialog is dismissed even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_invite_connect;
    }

    private static final class InviteConnectOptions extends DialogConfig {

        public InviteConnectOptions() {

        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            // The dialog stays open on outside touches, so the user must choose a button.
            return false;
        }

        @Override
        protected int getWidth() {
            return ScreenUtil2.getScreenWidth();
        }
    }


}
