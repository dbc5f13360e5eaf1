/*
 * Keeps the application Context in a static field and declares callback interfaces for download
 * status checks, connections, the database, file access and path conflicts. The three static
 * checks share one pattern. When their condition holds, they post a message to the MessageBus
 * singleton and return true. Otherwise they post nothing and return false, so a caller can stop on
 * true.
 */
package app.download2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.liulishuo.filedownloader.a0_2;
import com.liulishuo.filedownloader.exception.PathConflictException;
import com.liulishuo.filedownloader.model.FileDownloadModel;

import app.connection.DownloadConnection;
import app.database.DownloadDatabase;
import app.fileaccess.FileAccessor;
import app.message.MessageBus;

import java.io.File;
import java.io.IOException;

public class DownloadEnvironment {
    /**
     * Holds whatever setAppContext last stored and is null before the first call. The lint
     * suppression covers keeping a Context in a static.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public interface DownloadCheckHandler {
        int checkStatus(String url, String path, boolean flag);

        int checkStatusWithId(int id, String url, String path, boolean flag);
    }

    public interface ConnectionCreator {
        DownloadConnection createConnection(String url) throws IOException;
    }

    public interface DatabaseProvider {
        DownloadDatabase getDatabase();
    }

    public interface FileSegmentStore {
        FileAccessor createFileAccessor(File file) throws IOException;

        boolean isAvailable();
    }

    public interface PathConflictChecker {
        int checkConflict(int id, String url, String path, long size);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        DownloadEnvironment.appContext = appContext;
    }

    /**
     * The check runs only when both fileName and path are non-null; otherwise it returns false
     * without touching pathConflictChecker. Only fileName and id go to b, and any nonzero result
     * counts as a conflict. That result travels with fileName and path in the posted
     * PathConflictException.
     */
    public static boolean checkPathConflict(int id, long soFar, String fileName, String path, a0_2 pathConflictChecker) {
        if (!(fileName == null || path == null)) {
            int conflictCode = pathConflictChecker.b(fileName, id);
            if (conflictCode != 0) {
                MessageBus.getInstance().post(com.liulishuo.filedownloader.message.a_2.b(id, soFar, new PathConflictException(conflictCode, fileName, path)));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a directory flag or a null path without touching the disk. It returns true
     * only when the path exists, after posting a message built from the File and isFile.
     */
    public static boolean checkFileExists(int id, String path, boolean isDirectory, boolean isFile) {
        if (isDirectory || path == null) {
            return false;
        }
        File targetFile = new File(path);
        if (!targetFile.exists()) {
            return false;
        }
        MessageBus.getInstance().post(com.liulishuo.filedownloader.message.a_2.a(id, targetFile, isFile));
        return true;
    }

    public static boolean checkModelExists(int id, FileDownloadModel model, a0_2 pathConflictChecker, boolean isFile) {
        // The result of pathConflictChecker.a alone decides the outcome; a message is posted only
        // when it is true.
        if (!pathConflictChecker.a(model)) {
            return false;
        }
        MessageBus.getInstance().post(com.liulishuo.filedownloader.message.a_2.d(id, model.g(), model.k(), isFile));
        return true;
    }
}
