/*
 * Collects the pending track log from TrackLogWriter on ThreadUtils' serial executor and passes it
 * to onFileReady, which does nothing as written.
 */
package stats;

import com.cydetec.zhidao.base.util.ThreadUtils;

import app.base2.AppGlobals;

import java.io.File;

public class TrackUploader {
    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final TrackUploader instance = new TrackUploader();
    }

    private TrackUploader() {
        AppGlobals.getContext();
    }

    public static TrackUploader getInstance() {
        return TrackUploader.InstanceHolder.instance;
    }

    /**
     * 上传缓存目录中保存的埋点日志
     */
    public void uploadPendingTrack() {
        ThreadUtils.executeSerial(new Runnable() {
            @Override
            public void run() {
                File uploadFile = TrackLogWriter.getUploadFile();
                // getUploadFile returns null when neither file has content or an IOException
                // occurred, so onFileReady is skipped.
                if (uploadFile != null) {
                    onFileReady(uploadFile);
                }
            }
        });
    }

    /**
     * 待上传文件就绪时回调，默认空实现
     *
     * @param uploadFile 待上传的文件
     */
    public void onFileReady(File uploadFile) {

    }
}
