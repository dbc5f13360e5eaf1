/*
 * Generates download ids from the MD5 of the path and file name, with an extra "@dir" marker for
 * directories, so a file and a directory with the same names hash different inputs.
 */
package cache.hash;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * @description 固定key hash
 */
public class PathKeyHasher implements FileDownloadHelper.IdGenerator {

    @Override
    public int generateId(String path, String fileName, boolean isDirectory) {
        if (isDirectory) {
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s@dir", path, fileName)).hashCode();
        } else {
            return FileDownloadUtils.md5(FileDownloadUtils.formatString("%sp%s", path, fileName)).hashCode();
        }
    }

    @Override
    public int transOldId(int key, String path, String fileName, boolean isDirectory) {
        // The old key is ignored, so migration gives the same id that generateId does.
        return generateId(path, fileName, isDirectory);
    }
}
