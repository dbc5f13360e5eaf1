/*
 * Dialog shown when an admin has approved the user's connection request. mExchangeType selects the
 * video variant (true) or the audio variant (false). bindView picks the title and tip text from
 * that flag, and each string is passed to SensitiveDataMonitor.monitor before it is displayed.
 * Tapping cancel reports exchangeLaterConnected. Tapping confirm opens the needed devices and then
 * reports exchangeAtOnceConnected. Its Handler turns off outside-touch cancelling, so the user has
 * to pick one of the two buttons.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.widget.BaseDialog;

public class InviteConnectDialog extends BaseDialog {

    /**
     * True selects the video variant, false the audio variant; it defaults to false, meaning
     * audio.
     */
    private boolean mExchangeType;

    private OnExchangeListener mOnExchangeListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_invite_connect;
    }

    @Override
    protected void bindView(View contentView) {
        TextView tvTitle = findViewById(R.id.tv_title);
        // The text is read from mExchangeType when bindView runs, so setExchangeType has to be
        // called before then for the text to match.
        String title = mExchangeType ? "管理员已同意你的视频连麦" : "管理员已同意你的音频连麦";
        SensitiveDataMonitor.monitor(title);
        tvTitle.setText(title);

        TextView tvTips = findViewById(R.id.tv_tips);
        String tips = mExchangeType ? "是否开启摄像头与麦克风？" : "是否开启麦克风？";
        SensitiveDataMonitor.monitor(tips);
        tvTips.setText(tips);

        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new DoubleClickInterceptListener() {

            @Override
            public void onValidClick(View view) {
                // Declining is reported as exchangeLaterConnected; the dialog closes even when no
                // listener is set.
                if (mOnExchangeListener != null) {
                    mOnExchangeListener.exchangeLaterConnected();
                }
                dismiss();
            }
        });

        ((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                if (mOnExchangeListener != null) {
                    // The video variant opens the camera and then the voice, while the audio
                    // variant opens only the voice. The flag is read again at tap time, not when
                    // the dialog was bound.
                    if (mExchangeType) {
                        mOnExchangeListener.exchangeOpenCamera();
                        mOnExchangeListener.exchangeOpenVoice();
                    } else {
                        mOnExchangeListener.exchangeOpenVoice();
                    }
                    // Sent after the device callbacks, so the listener hears about devices before
                    // the connect request.
                    mOnExchangeListener.exchangeAtOnceConnected();
                }
                dismiss();
            }
        });
    }


    @Override
    protected SimpleHandler getHandler() {
        return new Handler();
    }

    private static final class Handler extends SimpleHandler {

        public Handler() {
            super();
        }

        @Override
        protected int getWidth() {
            return UIUtils.getScreenWidth();
        }

        /**
         * Disables outside-touch cancelling, so the dialog closes only through its two buttons.
         */
        @Override
        protected boolean isOutCancelable() {
            return false;
        }
    }

    /**
     * Chaining setter for the video (true) or audio (false) variant; it returns this so it can be
     * combined with setOnExchangeListener.
     */
    public InviteConnectDialog setExchangeType(boolean type) {
        this.mExchangeType = type;
        return this;
    }

    public InviteConnectDialog setOnExchangeListener(OnExchangeListener listener) {
        this.mOnExchangeListener = listener;
        return this;
    }
}
