/*
 * Compresses and extracts data with the java.util.zip streams: gzip of a byte array or of one
 * file, zip archives of a folder's top-level files or of a given file list, and extraction of gzip
 * and zip data to disk. zipDirGzip chains the size-limited zip writer and gzipFile through a
 * ".tmp" file next to the target, and unGzipZip runs the reverse chain, ungzipping to a ".tmp"
 * file and then unzipping it. Each copy loop reads into a buffer until read returns -1 and writes
 * exactly the count read. All members are static and share no mutable state.
 */
package com.cydetec.common.utils.io;

import com.cydetec.common.utils.base.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip 工具类
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    /** unsigned int 32K*/
    private static final int BUFF_SIZE_32K = 32768;
    /** unsigned int 4K*/
    private static final int BUFF_SIZE_4K = 4096;

    /**
     * 待压缩文件/文件夹的大小
     */
    public enum SizeLimitZipResult {
        /** 符合要求  */
        SizeLimitZipResult_OK,
        /** 文件超出现指  */
        SizeLimitZipResult_TooBig,
        /** 文件未找到  */
        SizeLimitZipResult_NotFound
    }

    /**
     * Throwing here blocks instances even when the constructor is reached by reflection.
     */
    private ZipUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * Copies the file's bytes into the caller's gzip stream; only the input stream is closed here,
     * so the caller owns zos and must close it to finish the gzip data.
     */
    private static void _gzipFile(File file, GZIPOutputStream zos) throws IOException {
        byte buff[] = new byte[BUFF_SIZE_32K];
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE_32K);
            int count = 0;
            while ((count = is.read(buff)) != -1) {
                zos.write(buff, 0, count);
            }

            // Flushing pushes buffered compressed bytes downstream but does not write the gzip
            // trailer; that happens when the caller closes zos.
            zos.flush();
        } finally {
            CloseableUtil.closeSilently(is);
        }
    }

    /**
     * Returns the compressed bytes, or null if reading or writing throws; errors while closing are
     * ignored. A 10240-byte input is copied in three chunks of 4096, 4096 and 2048 bytes.
     */
    public static byte[] gzip(byte[] primData) {
        // Create the gzip output stream
        InputStream is = null;
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            gzipOutputStream = new GZIPOutputStream(baos);
            is = new BufferedInputStream(new ByteArrayInputStream(primData), BUFF_SIZE_32K);
            int size;
            byte[] buffer = new byte[BUFF_SIZE_4K];

            while ((size = is.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs before this null is returned, so the streams are closed
            // on failure too.
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }

                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still works after this.
                baos.close();
            } catch (Exception e) {
            }
        }

        // the gzip stream must be closed first so that its trailer is written
        return baos.toByteArray();
    }

    /**
     * Does nothing when the source is missing; otherwise gzFile is created or overwritten.
     */
    public static void gzipFile(File file, File gzFile) throws IOException {
        if (file.exists()) {
            GZIPOutputStream zos = null;
            try {
                zos = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(gzFile), BUFF_SIZE_32K));
                _gzipFile(file, zos);
            } finally {
                CloseableUtil.closeSilently(zos);
            }
        }
    }

    public static void unGzipFile(File file, File destFile) throws IOException {
        unGzipFile(new FileInputStream(file), destFile);
    }

    /**
     * Exceptions are caught and dropped here, so a caller gets no signal when either step fails.
     */
    public static void unGzipZip(File zippedFile, File unziped) {
        try {
            File tmp = new File(zippedFile.getAbsolutePath() + ".tmp");
            unGzipFile(zippedFile, tmp);
            unZip(tmp, unziped);
        } catch (Exception e) {

        }
    }

    /**
     * unzip the file to the directory.<br>
     *
     * @param zfile
     * @param unzipDir
     * @throws IOException
     */
    public static void unZip(File zfile, File unzipDir) throws IOException {
        // The stream overload catches its own errors, so the declared IOException comes from
        // opening zfile.
        unZip(new FileInputStream(zfile), unzipDir);
    }

    /**
     * Only regular files directly inside dir are added; subfolders are skipped. zipFile is created
     * before the directory check, so it exists even when dir is not a directory. Entry names are
     * the folder name, the separator and the file name, e.g. "logs/a.txt" for a.txt in logs.
     */
    public static void zipDir(File dir, File zipFile) throws IOException {
        ZipOutputStream zos = null;
        BufferedInputStream bis = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (dir.isDirectory()) {
                byte[] buff = new byte[BUFF_SIZE_4K];
                File[] list_files = dir.listFiles();
                if (null == list_files)
                    return;
                for (File file : list_files) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    // Closes the previous file's stream before the next one is opened; the finally
                    // block closes the last one.
                    CloseableUtil.closeSilently(bis);
                    bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE_32K);
                    // putNextEntry also closes the entry written before it, so no explicit
                    // closeEntry is needed between files.
                    zos.putNextEntry(new ZipEntry(dir.getName() + File.separator + file.getName()));
                    int count = 0;
                    while ((count = bis.read(buff)) != -1) {
                        zos.write(buff, 0, count);
                    }
                }
            }
        } finally {
            CloseableUtil.closeSilently(bis);
            CloseableUtil.closeSilently(zos);
        }
    }

    /**
     * Returns early on NotFound without writing gzFile; on OK or TooBig the partial archive is
     * still gzipped, and the int limits widen to long for the size check.
     */
    public static SizeLimitZipResult zipDirGzip(File dir, File gzFile, int maxOneFileSize, int maxTatolSize) throws IOException {
        String tempFileName = gzFile.getAbsolutePath() + ".tmp";
        LogUtil.i(TAG, "tempFileName:" + tempFileName);
        File tempFile = new File(tempFileName);
        // The result is only logged; it is false when no leftover temp file exists.
        boolean dret = tempFile.delete();
        LogUtil.i(TAG, "delete " + tempFile + " dret1:" + dret);
        SizeLimitZipResult ret = zipDirWithSizeLimit(dir, tempFile, maxOneFileSize, maxTatolSize);
        if (ret == SizeLimitZipResult.SizeLimitZipResult_NotFound) {
            LogUtil.e(TAG, "dret:" + ret);
            return ret;
        }
        ZipUtil.gzipFile(tempFile, gzFile);
        dret = tempFile.delete();
        LogUtil.i(TAG, "delete " + tempFile + " ret:" + ret);
        return ret;
    }

    /**
     * A limit of zero or less turns that check off; if both are off, no size listing is built and
     * every file is added.
     */
    private static SizeLimitZipResult zipDirWithSizeLimit(File dir, File zipFile, long maxOneFileSize, long maxTatolSize) throws IOException {

        SizeLimitZipResult ret = SizeLimitZipResult.SizeLimitZipResult_OK;
        if (!dir.exists() || !dir.isDirectory()) {
            return SizeLimitZipResult.SizeLimitZipResult_NotFound;
        }

        File[] files = dir.listFiles();
        boolean hasFile = files.length > 0;

        // An empty folder is reported as NotFound before zipFile is opened.
        if (!hasFile) {
            ret = SizeLimitZipResult.SizeLimitZipResult_NotFound;
            return ret;
        }

        ZipOutputStream zos = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);

            boolean doCheck = maxTatolSize > 0 || maxOneFileSize > 0;

            StringBuilder result = null;
            if (doCheck) {
                result = new StringBuilder();
            }

            int tatol = 0;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                CloseableUtil.closeSilently(is);
                is = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE_32K);

                if (doCheck) {
                    // The size is taken from available() on the freshly opened stream, as an int.
                    int size = is.available();
                    result.append("[").append(i).append("/").append(files.length).append("]").append(file.getName())
                            .append("(").append(size).append(")");

                    // files over a limit are skipped, the rest are still added
                    if (maxOneFileSize > 0 && size > maxOneFileSize) {
                        result.append("[TOO BIG !!!]").append('\n');
                        ret = SizeLimitZipResult.SizeLimitZipResult_TooBig;
                        continue;
                    } else {
                        // Example with maxOneFileSize 100 and maxTatolSize 250 and files of 80,
                        // 120, 150 and 90 bytes: 80 is added (total 80), 120 is skipped as too
                        // big, 150 gives 230 and is added, 90 gives 320 and is skipped, so the
                        // result is TooBig.
                        int newTatol = tatol + size;

                        // The test is ">=", so a file that would bring the total exactly to the
                        // limit is also skipped.
                        if (maxTatolSize > 0 && newTatol >= maxTatolSize) {
                            result.append("[Tatol BIG !!!]").append('\n');
                            ret = SizeLimitZipResult.SizeLimitZipResult_TooBig;
                            continue;
                        }
                        result.append('\n');
                        // The running total counts only files actually added.
                        tatol = newTatol;
                    }
                }

                zos.putNextEntry(new ZipEntry(file.getName()));

                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = is.read(buffer, 0, BUFF_SIZE_4K)) != -1) {
                    zos.write(buffer, 0, len);
                }
            }

            if (doCheck) {
                // When the total stays 0, because every file was skipped or all added files were
                // empty, the listing is written as a "common.txt" entry so the archive still holds
                // it as content.
                if (tatol == 0 && hasFile) {
                    zos.putNextEntry(new ZipEntry("common.txt"));
                    zos.write(result.toString().getBytes());
                }
                // The listing is also stored as the archive comment and logged.
                zos.setComment(result.toString());
                LogUtil.i(TAG, "cm:" + result.toString());
            }
        } finally {
            try {
                if (zos != null) {
                    // Ends the last entry before the archive's central directory is written on
                    // close.
                    zos.closeEntry();
                    zos.close();
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, "", t);
            }

            CloseableUtil.closeSilently(is);
            CloseableUtil.closeSilently(fos);
        }

        return ret;
    }

    /**
     * 将文件zip成包
     *
     * @param fileList
     * @param zipFile
     * @throws IOException
     */
    public static void zipFiles(File[] fileList, File zipFile) throws IOException {
        // A null list returns before zipFile is opened, so no file is created.
        if (fileList == null) {
            return;
        }

        ZipOutputStream zos = null;
        BufferedInputStream bis = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                // Missing files are skipped. Entries use the bare file name, so two files with the
                // same name make putNextEntry throw a ZipException for a duplicate entry.
                if (!file.exists()) {
                    continue;
                }
                CloseableUtil.closeSilently(bis);
                bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE_32K);
                zos.putNextEntry(new ZipEntry(file.getName()));
                int count = 0;
                byte[] buff = new byte[BUFF_SIZE_4K];
                while ((count = bis.read(buff)) != -1) {
                    zos.write(buff, 0, count);
                }
            }
        } finally {
            CloseableUtil.closeSilently(bis);
            CloseableUtil.closeSilently(zos);
        }
    }

    /**
     * destFile is created or overwritten; closing gis also closes inputStream.
     */
    public static void unGzipFile(InputStream inputStream, File destFile) throws IOException {
        GZIPInputStream gis = null;
        FileOutputStream fos = null;
        try {
            gis = new GZIPInputStream(inputStream, BUFF_SIZE_32K);

            fos = new FileOutputStream(destFile);
            int count;
            byte data[] = new byte[BUFF_SIZE_4K];
            // With a non-empty buffer, read returns at least one byte or -1, so "> 0" stops only
            // at the end of the data.
            while ((count = gis.read(data)) > 0) {
                fos.write(data, 0, count);
            }

            fos.flush();
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (Exception e) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * unzip the inputstream to directory.<br>
     * entries resolving outside unzipDir are skipped; any error silently stops the extraction.<br>
     *
     * @param inputstream
     * @param unzipDir
     * @throws IOException
     */
    public static void unZip(InputStream inputstream, File unzipDir) throws IOException {
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        // Solve: Path traversal attacks
        final String PATH_TRAVERSAL_STRING = "../";

        try {
            zis = new ZipInputStream(new BufferedInputStream(inputstream));
            // The canonical form of the target folder is computed once and reused for every entry
            // check.
            String unzipDirPath = unzipDir.getCanonicalPath();
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // Names containing "../" are dropped before any File is built for them.
                if (ze.getName().contains(PATH_TRAVERSAL_STRING)) {
                    LogUtil.d(TAG, "Path traversal attack prevented");
                    continue;
                }

                File file = new File(unzipDir, ze.getName());
                // The canonical-path check also drops names that resolve outside unzipDir by other
                // means, such as through symbolic links.
                if (!isInsideDir(unzipDirPath, file)) {
                    LogUtil.d(TAG, "Path traversal attack prevented");
                    continue;
                }
                if (ze.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // An existing file is not skipped; the FileOutputStream below truncates and
                    // overwrites it.
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        parent.mkdirs();
                        file.createNewFile();
                    }
                    byte[] buffer = new byte[BUFF_SIZE_4K];
                    // Closes the previous entry's writer, and with it that entry's file stream,
                    // before this entry's file is opened.
                    CloseableUtil.closeSilently(bos);
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos, BUFF_SIZE_4K);
                    int size;
                    // Here -1 marks the end of the current entry, not of the archive; getNextEntry
                    // then moves on.
                    while ((size = zis.read(buffer, 0, BUFF_SIZE_4K)) != -1) {
                        bos.write(buffer, 0, size);
                    }

                    bos.flush();

                }
            }
        } catch (Throwable t) {
            // errors end the extraction without being reported
        } finally {
            CloseableUtil.closeSilently(bos);
            CloseableUtil.closeSilently(zis);
            CloseableUtil.closeSilently(fos);
        }
    }

    /**
     * Appending the separator to the prefix keeps a sibling from matching: for "/data/out",
     * "/data/outside/x" does not start with "/data/out/" and is rejected, while "/data/out/x" is
     * accepted.
     */
    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirPath)) {
            return true;
        }
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

}
