/*
 * Collects static device facts for performance profiling: core count, cpu0 maximum, minimum and
 * current clock from sysfs, the hardware line from /proc/cpuinfo, Build strings, total RAM from
 * /proc/meminfo and available RAM from ActivityManager. Each method stands alone, shares no state
 * and logs its value under TAG. File read failures give a 0 (or null for the CPU name) in place of
 * an exception.
 */
package com.ke.live.presenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class StaticTestPhonePerformanceUtil {
    //获取最大频率的路径
    private static final String MaxPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    //获取最小频率的路径
    private static final String MinPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    //获取当前频率的路径
    private static final String CurPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    /**
     * One log tag shared by every method.
     */
    private static final String TAG = "StaticPerformance";

    /**
     * 获取设备CPU核数
     *
     * @return 核心数
     */
    public static int getCoreNum() {
        int coreNum;
        try {
            // The number of processors visible to this VM; if the call fails, 1 is used.
            coreNum = Runtime.getRuntime().availableProcessors();
            Log.d(TAG,"获取cpu个数"+String.valueOf(coreNum));
        } catch (Exception e) {
            coreNum = 1;
        }
        return coreNum;
    }

    /**
     * 获取CPU最大频率（单位KHZ）
     *
     * @return 0时表示最大频率未知
     */
    public static int getMaxFrequency() {
        int result = 0;
        // try-with-resources closes both readers whether or not reading succeeds.
        try (FileReader fileReader = new FileReader(MaxPath); BufferedReader bufferedReader = new BufferedReader(fileReader)
        ) {
            String line;
            line = bufferedReader.readLine();
            // The sysfs file holds a single number in kHz; for example, "1800000" is read as
            // 1800000, that is 1.8 GHz.
            result = Integer.parseInt(line.trim());
        } catch (IOException e) {
            // A missing or unreadable file leaves result at 0, the documented "unknown" value.
            e.printStackTrace();
        }
        Log.d(TAG,"获取CPU最大频率"+String.valueOf(result));
        return result;
    }

    /**
     * 获取CPU最小频率（单位KHZ）
     *
     * @return 0时表示最小频率未知
     */
    public static int getMinFrequency() {
        int result = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        // Same single-number read as getMaxFrequency, but from the minimum-frequency file.
        try {
            fileReader = new FileReader(MinPath);
            bufferedReader = new BufferedReader(fileReader);
            String line; //一行数据
            line = bufferedReader.readLine();
            result = Integer.parseInt(line.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The readers are closed by hand in finally; a failed close is only printed and the
            // parsed value is still returned.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG,"获取CPU最小频率"+String.valueOf(result));
        return result;
    }

    /**
     * 获取CPU当前频率（单位KHZ）
     *
     * @return 0时表示CPU当前频率未知
     */
    public static int getcurrentFrequency() {
        int result = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // scaling_cur_freq gives the clock at this instant, so repeated calls can return
            // different values.
            fileReader = new FileReader(CurPath);
            bufferedReader = new BufferedReader(fileReader);
            String line; //一行数据
            line = bufferedReader.readLine();
            result = Integer.parseInt(line.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG,"获取cpu当前频率"+String.valueOf(result));
        return result;
    }

    /**
     * 获取手机CPU型号
     */
    public static String hasCompatibleCPU() {
        String hardware = null;
        try (FileReader fileReader = new FileReader("/proc/cpuinfo"); BufferedReader bufferedReader = new BufferedReader(
                fileReader)
        ) {
            String line;
            // Stops at the first line containing "Hardware"; if no line matches or the file cannot
            // be read, null is returned.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    Log.d(TAG,"获取cpu型号"+line.split(":")[1]);
                    // Keeps the text after the first colon untrimmed, so "Hardware : X" yields "
                    // X" with its leading space.
                    hardware = line.split(":")[1];
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hardware;
    }

    /**
     * 获取手机品牌
     */
    public static String getMobileBrand() {
        try {
            // Build fields are fixed at boot; the catch maps any failure to null, as in the Build
            // getters below.
            String model = Build.BRAND;
            Log.d(TAG,"获取手机品牌"+model);
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取产品名
     */
    public static String getDeviceProduct() {
        try {
            String product = Build.PRODUCT;
            Log.d(TAG,"获取产品名"+product);
            return product;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取厂商名
     */
    public static String getManufacturer() {
        try {
            String cpuAbi = Build.MANUFACTURER;
            Log.d(TAG,"获取厂商名"+cpuAbi);
            return cpuAbi;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机主板名
     */
    public static String getDeviceBoard() {
        try {
            String board = Build.BOARD;
            Log.d(TAG,"获取手机主板名"+board);
            return board;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取设备名
     */
    public static String getDeviceDevice() {
        try {
            // Build.DEVICE is the device code name, unlike Build.MODEL below, which is the model
            // name shown to users.
            String device = Build.DEVICE;
            Log.d(TAG,"获取设备名"+device);
            return device;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        try {
            String device = Build.MODEL;
            Log.d(TAG,"获取手机型号"+device);
            return device;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取系统总内存
     *
     * @return 单位是byte
     */
    public static Long getRamTotal() {
        String path = "/proc/meminfo";// 系统内存信息文件
        long size = 0;
        String lineString;// 一行
        String[] arrayStrings;// 将每一行进行拆分得到的数组

        try (FileReader fileReader = new FileReader(path); BufferedReader bufferedReader = new BufferedReader(fileReader, 8192)
        ) {
            // Reads only the first line of /proc/meminfo, on the basis that it holds the MemTotal
            // entry.
            lineString = bufferedReader.readLine();
            // 遍历自行输出
            arrayStrings = lineString.split("\\s+");
            for (String item : arrayStrings) {
                // Each token is logged with the whole line as the log tag.
                Log.i(lineString, item + "\t");
            }
            // 获得系统总内存，单位是KB，乘以1024转换为Byte
            size = Integer.valueOf(arrayStrings[1]) * 1024L;
        } catch (Exception e) {
            // Any failure, including reading or parsing, returns 0.
            e.printStackTrace();
        }
        Log.d(TAG,"获取运行内存"+String.valueOf(size));
        return size;
    }

    /**
     * 获取系统可用内存
     */
    public static Long getRamAvail(Context context) {

        // context must not be null; availMem is reported in bytes and changes from call to call as
        // memory is used.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Log.d(TAG,"获取可用内存"+String.valueOf(memoryInfo.availMem));
        return memoryInfo.availMem;
    }
}
