/*
 * Names, locates and splits the zip archives used for pushing crash and log bundles. Archive names
 * join fields with underscores as package, 0, uid, time and device ID, and the two readers parse
 * fields 3 and 4 back out of such names. getPushDir picks a push folder under the external cache
 * dir. splitZipFile uses splitFile to cut an archive there into pieces of at most 4 MB, then
 * renames each piece to end in _.zip, and getPushFiles lists whatever that folder holds.
 */
package com.cydetec.common.log.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogFileUtil {
    public static final String ZIP_NAME_SEPARATOR = "_";

    /**
     * Each piece is read in this many chunks, so the read buffer is blockSize / BUFFER_LOOPS
     * bytes: 512 KB for a 4 MB block.
     */
    public static final int BUFFER_LOOPS = 8;

    /**
     * 如果指定的File对象不存在则创建
     *
     * @param file 文件
     * @param isFile isFile结果是否为文件
     * @return 创建好的File.
     */
    public static File existOrCreate(File file, boolean isFile) {
        if (file == null) {
            return null;
        }
        boolean flag = true;
        // An existing path is returned as is, without checking whether it is a file or a
        // directory; null comes back when creation returns false or throws.
        if (!file.exists()) {
            try {
                if (isFile) {
                    flag = file.createNewFile();
                } else {
                    flag = file.mkdirs();
                }
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            } finally {
                if (!flag) {
                    file = null;
                }
            }
        }
        return file;
    }


    /**
     * 获取zip的挂掉时间
     *
     * @param zipFile zipFile
     * @return zip的挂掉时间
     */
    public static long getCrashTimeFromZipFile(File zipFile) {
        String name = zipFile.getName();
        String[] nameStrs = name.split(ZIP_NAME_SEPARATOR);
        // 异常时替换成当前时间
        long time = System.currentTimeMillis();
        if (nameStrs == null || nameStrs.length < 4) {
            return time;
        }
        try {
            // Example: com.example.app_0_42_123456_dev.zip splits into five parts and part 3 gives
            // 123456; an unparsable part keeps the current time.
            time = Long.parseLong(nameStrs[3]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 获取ZIP的类型, 是否是崩溃
     *
     * @param zipFile zipFile
     * @return ZIP的类型, 是否是崩溃
     */
    @ConstantsUtils.LogType
    public static int getIsCrashFromZipFile(File zipFile) {
        String name = zipFile.getName();
        String[] nameStrs = name.split(ZIP_NAME_SEPARATOR);

        // Needs at least five parts with an integer in part 4; otherwise 0 is returned.
        if (nameStrs == null || nameStrs.length < 5) {
            // 默认为非crash类型
            return 0;
        }

        try {
            return Integer.parseInt(nameStrs[4]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 默认为非crash类型
        return 0;
    }


    /**
     * 获取存放Log的文件名
     *
     * @param context 上下文
     * @return zip文件名
     */
    public static String getLogZipName(Context context) {
        SharedPreferences homelinkLogConfig = context
                .getSharedPreferences("homelink_log_config", Context.MODE_PRIVATE);
        // A missing uc_id is passed on as null, which the builder appends as the text null.
        String uid = homelinkLogConfig.getString("uc_id", null);

        return getLogZipName(context, uid);
    }

    /**
     * 获取压缩包文件名
     * <pre>
     * 格式为：
     *     ${包名}_0_${uid}_${当前时间}_${设备ID}.zip
     * </pre>
     *
     * @param context 上下文 用来获取拼接文件名的时候 获取包名
     * @param uid 用户id
     * @return 压缩包文件名
     */
    public static String getLogZipName(Context context, String uid) {
        // Example: package com.example.app, uid 42 and device dev give
        // com.example.app_0_42_<millis>_dev.zip.
        StringBuilder sb = new StringBuilder(context.getPackageName());
        sb.append(ZIP_NAME_SEPARATOR).append(0)
                .append(ZIP_NAME_SEPARATOR).append(uid)
                .append(ZIP_NAME_SEPARATOR).append(System.currentTimeMillis())
                .append(ZIP_NAME_SEPARATOR).append(DeviceUtil.getDeviceID(context))
                .append(".zip");

        return sb.toString();
    }


    public static File getPushDir(Context context) {
        // Returns null without external cache dir; splitZipFile then returns no files.
        if (getSdRoot() == null) {
            return null;
        }

        StringBuilder pushDir = new StringBuilder(getSdRootPath());
        pushDir.append(File.separator).append("cydetec")
                .append(File.separator).append(context.getPackageName())
                .append(File.separator);

        if (LogSdk.getDependency().isDebug()) {
            // 调试包使用单独目录
            pushDir.append("crash_push_debug");
        } else {
            pushDir.append("crash_push");
        }

        File file = new File(pushDir.toString());
        // Creates the folder when absent and returns null if it cannot be made.
        return existOrCreate(file, false);
    }

    public static List<File> getPushFiles(Context context) {
        List<File> files = new ArrayList<>();

        File pushDir = getPushDir(context);
        if (pushDir != null && pushDir.exists()) {
            // Lists every entry in the push folder, pieces and anything else, with no filtering by
            // name.
            File[] pushFileArray = pushDir.listFiles();
            if (pushFileArray != null) {
                files.addAll(Arrays.asList(pushFileArray));
            }
        }

        return files;
    }


    public static File getSdRoot() {
        return LogSdk.getContext().getExternalCacheDir();
    }

    public static String getSdRootPath() {
        // Returns null when the external cache dir is unavailable, which getPushDir checks before
        // building its path.
        if (getSdRoot() == null) {
            return null;
        }

        return getSdRoot().getAbsolutePath();
    }


    /**
     * 将文件按 blockSize 分割, 每块分 BUFFER_LOOPS 次读取.
     *
     * @param sourceFile 原文件
     * @param blockSize 设置的分割单位大小
     * @param outputDir 输出文件夹
     * @return 分割好的文件数组
     */
    public static File[] splitFile(File sourceFile, int blockSize, String outputDir) {
        if (sourceFile == null) {
            return new File[] { sourceFile };
        }
        // 需要分割成几份
        int numberOfFile = (int) (sourceFile.length() / blockSize) + 1;
        if (numberOfFile == 1) {
            return new File[] { sourceFile };
        }

        Logg.i("FileUtils", "文件:" + sourceFile.getName() + "的个数" + numberOfFile);
        byte[] bytes = new byte[blockSize / BUFFER_LOOPS];
        FileOutputStream out = null;
        RandomAccessFile raf = null;
        File[] files = new File[numberOfFile];

        // 要读的位置
        long readIndex = 0;
        boolean failed = false;
        for (int i = 0; i < numberOfFile; i++) {
            File file = null;
            try {
                // 文件名规则，源文件名_要分割的个数_序号
                file = new File(outputDir + File.separator + sourceFile.getName() + "_" + numberOfFile + "_" + i);
                out = new FileOutputStream(file);
                // The source is reopened for every piece and positioned at readIndex, which
                // carries on across pieces so each piece starts where the previous one stopped.
                raf = new RandomAccessFile(sourceFile, "r");
                for (int j = 0; j < BUFFER_LOOPS; j++) {
                    raf.seek(readIndex);
                    long l = raf.read(bytes);
                    // End of file ends this piece early, so the last piece is usually shorter.
                    if (l == -1) {
                        break;
                    }
                    out.write(bytes, 0, (int) l);
                    readIndex += l;
                }
                // A failed piece leaves a null slot in the array; the pieces are then removed and
                // the source is kept.
                files[i] = file;
            } catch (FileNotFoundException e) {
                failed = true;
                e.printStackTrace();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (failed) {
            for (File piece : files) {
                if (piece != null) {
                    piece.delete();
                }
            }
            return new File[0];
        }
        // On success the source file is deleted, so afterwards only the pieces hold its data.
        sourceFile.delete();
        return files;
    }


    public static File[] splitZipFile(File zipFile, Context context) {
        // A null, absent or non-regular input gives an empty array rather than null.
        if (zipFile == null || !zipFile.exists() || !zipFile.isFile()) {
            return new File[0];
        }

        // 4M
        int targetSize = 1024 * 1024 * 4;
        File pushDir = getPushDir(context);
        if (pushDir == null) {
            return new File[0];
        }
        File[] splitFile = splitFile(zipFile, targetSize, pushDir.getAbsolutePath());

        File[] newFiles = new File[splitFile.length];
        for (int i = 0; i < splitFile.length; i++) {
            File file = splitFile[i];

            // Appends _.zip to the piece name, so x.zip_3_0 becomes x.zip_3_0_.zip. An archive
            // under 4 MB comes back unsplit, so the archive itself is renamed in its own folder,
            // and a piece whose rename fails leaves a null slot in the result.
            File newFile = new File(file.getAbsolutePath() + ZIP_NAME_SEPARATOR + ".zip");

            if (file.renameTo(newFile)) {
                newFiles[i] = newFile;
            }
        }

        return newFiles;
    }
}
