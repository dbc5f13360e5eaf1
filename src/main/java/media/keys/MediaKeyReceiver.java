/*
 * Handles media button broadcasts by reading the KeyEvent from the extras and mapping previous,
 * next, play/pause and stop keys to AudioPlayManager calls. Other keys are ignored.
 */
package media.keys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.audio2.AudioPlayManager;

import com.cydetec.common.utils.base.LogUtil;

/**
 * 响应听书过程中的控制广播
 */
public class MediaKeyReceiver extends BroadcastReceiver {
    private static final String TAG = MediaKeyReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive " + intent.getAction() + " " + intent.toString());
        // 这里得到它是客户按的是哪个键。
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries no key event, so it is ignored.
        if (bundle == null) {
            return;
        }
        
        KeyEvent event = (KeyEvent) bundle.getParcelable(Intent.EXTRA_KEY_EVENT);
        
        // Only key-up is handled, so one press triggers one action instead of one on down and one
        // on up.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            // 按键抬起时处理相应的逻辑。
            switch (event.getKeyCode()) { 
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS://上一首。

                    AudioPlayManager.getInstance().playPreviousSong();
 
                    
                    break;
                    
                case KeyEvent.KEYCODE_MEDIA_NEXT:   // 下一首 

                    AudioPlayManager.getInstance().playNextSong();
                    break;
                    
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:  // 暂停/播放
                    AudioPlayManager.getInstance().playCurrent();

                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:

                    // Stop pauses the service first, then stops and releases the player.
                    AudioPlayManager.getInstance().pauseService();
                    AudioPlayManager.getInstance().stopAndRelease();
                    break;

                default:
                    break;
            }
        }

    }
    
}
