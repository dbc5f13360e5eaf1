/*
 * Reports memory and storage figures for the current process and device: a dumpsys meminfo dump,
 * total and available RAM, and total and available space on the data partition. Sizes are turned
 * into readable text with Formatter and joined as key=value pairs. shouldCache returns false, so
 * Collector calls collect again on every dump and the figures are always current.
 */
package com.cydetec.common.utils.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.io.CloseableUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

/**
 * 收集内存信息
 */
final class MemoryCollector implements Collector.CollectorHandler {
    private Context mContext;
    private static final String ID = "Memory info";

    /**
     * Accepts every line; only test is called by streamToString, so the null-returning combinators
     * are never reached here.
     */
    private static Predicate<String> DEFAULT_PREDICATE = new Predicate<String>() {
        @Override
        public Predicate and(Predicate other) {
            return null;
        }

        @Override
        public Predicate negate() {
            return null;
        }

        @Override
        public Predicate or(Predicate other) {
            return null;
        }

        @Override
        public boolean test(String s) {
            return true;
        }
    };

    MemoryCollector(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldCache() {
        // Memory figures change constantly, so Collector must not reuse an earlier result.
        return false;
    }

    @Override
    public boolean canHandle(String id) {
        return ID.equalsIgnoreCase(id);
    }

    public String ID() {
        return ID;
    }

    public String collect() {
        StringBuilder result = new StringBuilder();

        final String separator = CollectorHelper.SEPARATOR;

        // formatFileSize turns byte counts into short text with units, for example about "3.69
        // GB", following the context's locale.
        String totalROM = Formatter.formatFileSize(mContext, getTotalROMSize());
        String usableROM = Formatter.formatFileSize(mContext, getAvailableROMSize());
        String totalRAM = Formatter.formatFileSize(mContext, getTotalRAMSize());
        String usableRAM = Formatter.formatFileSize(mContext, getAvailableRAMSize());
        String memInfo = collectMemInfo();

        // Keys appear in a fixed order, with the meminfo dump first and no separator after the
        // last pair.
        result.append("Dumpsys meminfo").append('=').append(memInfo).append(separator);
        result.append("TotalRAM").append('=').append(totalRAM).append(separator);
        result.append("AvailableRAM").append('=').append(usableRAM).append(separator);
        result.append("TotalROM").append('=').append(totalROM).append(separator);
        result.append("AvailableROM").append('=').append(usableROM);

        return result.toString();
    }

    @SuppressWarnings("all")
    private static String collectMemInfo() {
        StringBuilder meminfo = new StringBuilder();
        try {
            List<String> commandLine = new ArrayList<>();
            commandLine.add("dumpsys");
            commandLine.add("meminfo");
            // The current process id limits the dump to this app.
            commandLine.add(Integer.toString(android.os.Process.myPid()));

            // Passing an argument array runs dumpsys directly, without a shell.
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));

            meminfo.append(streamToString(process.getInputStream(), DEFAULT_PREDICATE));
        } catch (IOException e) {
            // A failed start is logged and leaves the meminfo entry empty.
            LogUtil.e(Collector.TAG, "MemoryCollector.meminfo could not retrieve data", e);
        }
        return meminfo.toString();
    }

    private static String streamToString(InputStream in, Predicate<String> filter) throws IOException {

        // java.util.function.Predicate is only available from Android N (API 24), so older devices
        // get an empty string and the process output is left unread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            List<String> lines = new LinkedList<>();
            while ((line = reader.readLine()) != null) {
                if (filter.test(line)) {
                    lines.add(line);
                }
            }
            // Lines that pass the filter are joined with SEPARATOR, so the dump's line breaks are
            // replaced by the collector separator.
            return TextUtils.join(CollectorHelper.SEPARATOR, lines);
        } finally {
            try {
                // Closing errors are ignored so they cannot hide the text already read.
                CloseableUtil.close(reader);
            } catch (IOException e) {
                /* Ignore */
            }
        }
    }

    /**
     * 获取可用内存大小
     */
    private long getAvailableRAMSize() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes, as reported by ActivityManager.
        return memoryInfo.availMem;
    }

    /**
     * 获得可用外存大小
     */
    private static long getAvailableROMSize() {
        // Measured on the data directory's file system, which holds app storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        // The long-returning StatFs methods exist from API 18; older releases fall back to the int
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // Free space is block size times available blocks, for example 4096 × 1,000,000 =
        // 4,096,000,000 bytes.
        return blockSize * availableBlocks;
    }

    /**
     * 获取总内存大小
     */
    private long getTotalRAMSize() {
        long maxRAM = 0;
        String filePath = "/proc/meminfo";
        try {
            //生成缓冲区的字符输入流
            FileReader invoke = new FileReader(filePath);
            BufferedReader reader = new BufferedReader(invoke);
            // Only the first line of /proc/meminfo is read, which the code expects to be the total
            // line, such as "MemTotal:  3867364 kB".
            String information = reader.readLine();
            final String[] strings = information.split("\\s+");
            for (String str : strings) {
                // Each token is logged under the whole line as tag, for debugging only; it does
                // not affect the result.
                LogUtil.d(information, str + CollectorHelper.SEPARATOR);
            }
            // Splitting the example line gives ["MemTotal:", "3867364", "kB"], so index 1 is the
            // size in kB; text there that is not a number throws NumberFormatException, which the
            // IOException handler below does not catch.
            maxRAM =Integer.valueOf(strings[1]).intValue();
            reader.close();
        } catch (IOException e) {
            // An I/O failure is logged and leaves maxRAM at 0, so the reported total is 0.
            LogUtil.e(Collector.TAG, "Failed to read memory info form " + "'" + filePath + "'", e);
        }
        // Converts kB to bytes: 3867364 × 1024 = 3,960,180,736; the long multiply cannot overflow
        // for int inputs.
        return maxRAM * 1024;
    }

    /**
     * 获得ROM总大小
     */
    private static long getTotalROMSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long totalBlocks;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        // Total space is block size times total block count, computed the same way as available
        // space.
        return blockSize * totalBlocks;
    }
}
