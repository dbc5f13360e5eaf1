/*
 * Reads times out of log file names, lists the finished files and packs them into one zip. A name
 * is cut at its first dot before parsing, so "100_200.press" and "100_200" both give start 100 and
 * end 200. Any part of a name that is not plain digits parses to 0, and every getter and filter
 * treats 0 as "no time". LogUploader writes the ".press" copies that packFiles unpacks again.
 */
package logging;

import com.cydetec.ljlog.bean.FileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logcollect.LogCollector;

/**
 * File helpers of the log collector. Log files are named by time: the live file by its start
 * time in ms ("1700000000000"), a finished one "start_end", and its compressed copy
 * "start_end.press" (gzip, made by LogUploader).
 */
public class FileUtil2 {

    /**
     * LogUploader appends this to a finished name, and packFiles checks for it to tell gzipped
     * files from plain ones.
     */
    public static final String PRESS_SUFFIX = ".press";

    /** Start time from the name, or 0 when the name holds none. */
    public static long getStartTime(File file) {
        if (file == null) {
            return 0;
        }
        String name = stripSuffix(file.getName());
        int sep = name.indexOf('_');
        // With no underscore, the whole name is the start, so the live file "100" gives 100.
        // "export_100_200" gives 0 because "export" is not digits.
        return parse(sep < 0 ? name : name.substring(0, sep));
    }

    /** End time from the name ("start_end"), or 0 for a live file. */
    public static long getEndTime(File file) {
        if (file == null) {
            return 0;
        }
        String name = stripSuffix(file.getName());
        int sep = name.indexOf('_');
        if (sep < 0) {
            return 0;
        }
        // Only the part between the first and second underscore counts, so "100_200_x" still ends
        // at 200.
        String end = name.substring(sep + 1);
        int sep2 = end.indexOf('_');
        return parse(sep2 < 0 ? end : end.substring(0, sep2));
    }

    /** Same as getStartTime: the time the name holds, 0 when none. */
    public static long getTimestamp(File file) {
        return getStartTime(file);
    }

    /** The file's last-modified time (0 for a missing file). */
    public static long getFileTime(File file) {
        return file == null ? 0 : file.lastModified();
    }

    public static void ensureDirectory(String dir) {
        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (!f.exists()) {
            // mkdirs also creates missing parents. An existing path is left as it is, even when it
            // is a plain file.
            f.mkdirs();
        }
    }

    /**
     * The finished log files of a folder (named "start_end", compressed or not), oldest first.
     * The live file and the buffer file are left out so that cleaners never delete them.
     */
    public static List<File> listFiles(File folder) {
        List<File> result = new ArrayList<>();
        if (folder == null || !folder.isDirectory()) {
            return result;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            // The underscore must not come first and the start must parse. The live file "100"
            // fails, and so does the export zip "export_100_200.zip", so neither is listed.
            if (f.isFile() && f.getName().indexOf('_') > 0 && getStartTime(f) > 0) {
                result.add(f);
            }
        }
        // Files are ordered by the start time in their name, not by lastModified, so touching or
        // copying a file does not move it in the list.
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(getStartTime(a), getStartTime(b));
            }
        });
        return result;
    }

    /**
     * Packs the given log files into one zip next to them (entries uncompressed back to text)
     * and hands its path to the callback; null when there is nothing to pack or packing fails.
     */
    public static void packFiles(long startTime, long endTime, List<FileBean> files,
                                 LogCollector.ResultCallback2<String> callback) {
        // With no callback there is nobody to hand a path to, so nothing is written.
        if (callback == null) {
            return;
        }
        if (files == null || files.isEmpty()) {
            callback.onResult(null);
            return;
        }
        // The zip goes into the folder of the first file. The result is reported synchronously, on
        // the calling thread.
        File dir = new File(files.get(0).mNativePath).getParentFile();
        // Start 100 and end 200 give "export_100_200.zip". An earlier zip with the same name is
        // overwritten.
        File zip = new File(dir, "export_" + startTime + "_" + endTime + ".zip");
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (FileBean bean : files) {
                File f = new File(bean.mNativePath);
                // A file removed since it was listed is skipped, and the rest are still packed.
                if (!f.exists()) {
                    continue;
                }
                boolean pressed = f.getName().endsWith(PRESS_SUFFIX);
                // Entry names drop every suffix, so "100_200.press" becomes "100_200.log". If both
                // a file and its pressed copy are listed, the names collide, putNextEntry throws
                // and the failure branch runs.
                out.putNextEntry(new ZipEntry(stripSuffix(f.getName()) + ".log"));
                // Pressed files are read through GZIPInputStream, so the zip holds the original
                // text either way.
                try (InputStream in = pressed ? new GZIPInputStream(new FileInputStream(f)) : new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // The partly written zip is deleted before null is reported.
            zip.delete();
            callback.onResult(null);
            return;
        }
        // This runs only after the try block has closed the stream, which writes the zip's central
        // directory.
        callback.onResult(zip.getAbsolutePath());
    }

    /**
     * The name is cut at the first dot, so every suffix goes at once. A null name becomes an empty
     * string, which parse turns into 0.
     */
    private static String stripSuffix(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static long parse(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        // Checking the digits first keeps signs and spaces out: "-5" and "+5" both give 0.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return 0;
            }
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
