/*
 * Keeps a track log in the app cache directory, which a shared buffered writer appends to, and a
 * backup copy that is handed out for upload. All state is static. getInstance creates the instance
 * on the first call and reopens the writer on later calls. getUploadFile returns the backup if it
 * has content; otherwise it copies the track file into the backup and reopens the writer. close
 * closes the writer on an IO thread and clears the instance, so the next getInstance builds a new
 * one.
 */
package stats;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.ThreadUtils;

import app.base2.AppGlobals;
import app.share.FileUtils2;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TrackLogWriter implements Closeable {
    private static TrackLogWriter instance;
    private static File trackFile;
    private static File backupFile;
    /**
     * Null when opening the stream failed.
     */
    private static BufferedWriter writer;

    public static TrackLogWriter getInstance() {
        if (instance == null) {
            instance = new TrackLogWriter();
        } else {
            // Later calls reopen in append mode, so closing flushes buffered text into the file
            // and the existing content stays.
            FileUtils2.closeQuietly(writer);
            writer = openWriter();
        }
        return instance;
    }

    private TrackLogWriter() {
        try {
            initFiles();
            writer = openWriter();
        } catch (IOException e) {
            LogUtil.w(TrackLogWriter.class.getSimpleName(), e.getMessage(), e);
        }
    }

    private static void initFiles() throws IOException {
        File cacheDir = AppGlobals.getContext().getCacheDir();
        trackFile = new File(cacheDir, "track");
        backupFile = new File(cacheDir, "track_back");
    }

    @Override
    public void close() {
        ThreadUtils.executeIO(new Runnable() {
            @Override
            public void run() {
                FileUtils2.closeQuietly(writer);
                instance = null;
            }
        });
    }

    private static BufferedWriter openWriter() {
        try {
            // The previous writer is closed first, so only one stream stays open on the track
            // file.
            FileUtils2.closeQuietly(writer);
            // The true flag opens the stream in append mode.
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(trackFile, true)));
        } catch (FileNotFoundException e) {
            LogUtil.w(TrackLogWriter.class.getSimpleName(), e.getMessage(), e);
        }
        return null;
    }

    public static File getUploadFile() {
        File file = null;
        try{
            // getUploadFile can run before any instance exists, so it sets up the file paths
            // itself.
            if(trackFile == null){
                initFiles();
            }
            // A non-empty backup is returned as it is, so new track content is not copied until
            // the backup is emptied or removed.
            if (backupFile.exists() && backupFile.length() > 0) {
                file = backupFile;
            } else if (trackFile.exists() && trackFile.length() > 0) {
                //复制缓存内容至上传文件
                FileUtils2.copyFile(trackFile, backupFile, true);
                file = backupFile;
                writer = openWriter();
            }
        }catch ( IOException e){
            LogUtil.w(TrackLogWriter.class.getSimpleName(), e.getMessage(), e);
        }

        return file;
    }
}
