// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.net;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.play.SuperPlayerModel;
import com.tencent.liteav.play.utils.PlayInfoResponseParser;

/**
 * Asks the cloud VOD service for a file's play information. That service is not available here, so a
 * request always fails (code -1), on the main thread.
 */
public class SuperVodInfoLoader {
    public interface OnVodInfoLoadListener {
        void onSuccess(PlayInfoResponseParser parser);

        void onFail(int code);
    }

    private OnVodInfoLoadListener listener;

    public void setOnVodInfoLoadListener(OnVodInfoLoadListener listener) {
        this.listener = listener;
    }

    public void getVodByFileId(SuperPlayerModel model) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(-1);
                }
            }
        });
    }
}
