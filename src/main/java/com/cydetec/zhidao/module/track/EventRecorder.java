/*
 * Appends playback event lines to a track file in the app cache directory and rotates full files
 * into track_back for upload. Writes and close are queued on TrackerManager's single-thread
 * SERVICE, which also runs the getCacheFile call made by TrackerManager.uploadTrackFile(), so
 * writing, rotation and writer swaps happen one at a time in submission order. The instance, both
 * files and the writer are static and shared.
 */
package com.cydetec.zhidao.module.track;

import android.content.Context;

import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.common.util.FileUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutorService;

/**
 * 播放视频时埋点
 */

public class EventRecorder implements Closeable {
    private static EventRecorder recorder;
    private static File recordsFile;
    private static File recordsFileBack;
    private static BufferedWriter recordsWriter;
    private static ExecutorService service = TrackerManager.SERVICE;

    private EventRecorder() {
        try {
            openCacheFile();
            recordsWriter = getWriter();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeat call keeps the existing instance and only reopens the writer in append mode.
     */
    public static EventRecorder open() {
        if (recorder == null) {
            recorder = new EventRecorder();
        } else {
            FileUtils.closeSafely(recordsWriter);
            recordsWriter = getWriter();
        }
        return recorder;
    }

    /**
     * Rotates once FileUtils.byte2K of the file length reaches 20: the writer is closed before the
     * rename so it no longer targets the moved file, a new writer recreates track, and track_back
     * is sent for upload.
     */
    private void sureCacheSize() {
        if (FileUtils.byte2K(recordsFile.length()) < 20) {
            return;
        }
        FileUtils.closeSafely(recordsWriter);
        FileUtils.renameTo(recordsFile, recordsFileBack, true);
        recordsWriter = getWriter();
        TrackerManager.getInstance().uploadTrackFile(recordsFileBack);

    }

    private static void openCacheFile() throws IOException {
        Context context = BaseApplicationLike.getApplicationContext();
        File cacheDir = context.getCacheDir();
        recordsFile = new File(cacheDir, "track");
        recordsFileBack = new File(cacheDir, "track_back");
    }

    /**
     * 写入一行
     */
    public void write(String event) {
        service.submit(new EventRecorderItem(event));
    }

    @Override
    public void close() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                FileUtils.closeSafely(recordsWriter);
                recorder = null;
            }
        });
    }

    /**
     * Prefers an existing non-empty track_back; otherwise it rotates a non-empty track into
     * track_back and reopens the writer; it returns null when neither file holds data.
     */
    public static File getCacheFile() {
        File file = null;
        try {
            if (recordsFile == null) {
                openCacheFile();
            }
            if (recordsFileBack.exists() && recordsFileBack.length() > 0) {
                file = recordsFileBack;
            } else if (recordsFile.exists() && recordsFile.length() > 0) {
                FileUtils.closeSafely(recordsWriter);
                FileUtils.renameTo(recordsFile, recordsFileBack, true);
                file = recordsFileBack;
                recordsWriter = getWriter();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static BufferedWriter getWriter() {
        try {
            FileUtils.closeSafely(recordsWriter);
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(recordsFile, true)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private class EventRecorderItem implements Runnable {
        private String record;

        public EventRecorderItem(String record) {
            this.record = record;
        }

        @Override
        public void run() {
            try {
                // Flushing each line puts it on disk before the size check may rename the file.
                recordsWriter.write(record + "\n");
                recordsWriter.flush();
                sureCacheSize();
                LogUtil.log.d(TrackerManager.TAG, "写入视频埋点记录：" + record);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
