/*
 * Static file helpers. copyFile streams a file in 8 KB chunks and closes both streams through
 * closeQuietly. formatFileSize scales a byte count by 1024 for display, and getAvailableSpace
 * reports usable bytes on the storage picked by its mount state.
 */
package app.share;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: closing, copying, sizes.
 */
public class FileUtils2 {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Copies src over dst (its folder is made); preserveFileDate keeps src's modified time. */
    public static void copyFile(File src, File dst, boolean preserveFileDate) throws IOException {
        File parent = dst.getParentFile();
        // Fails with an IOException when the folder can't be made, before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (preserveFileDate) {
            dst.setLastModified(src.lastModified());
        }
    }

    /** A byte count for people: 512B, 1.5K, 23.4M, 1.2G. */
    public static String formatFileSize(long size) {
        // Negative sizes also land here, so -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = size;
        int unit = -1;
        // Divides until the value is below 1024 or the unit is T. 1536 gives 1.5 and "1.5K", 5 *
        // 1024^3 gives "5.0G", and anything from 1024 T up stays in T.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot, whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Free bytes where downloads go: the shared storage when mounted, else the app's data disk. */
    public static long getAvailableSpace() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return dir.getUsableSpace();
    }
}
