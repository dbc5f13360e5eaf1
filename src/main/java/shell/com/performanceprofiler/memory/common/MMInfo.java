/*
 * Three snapshot types turn Android memory readings into plain numbers. PSS wraps a
 * Debug.MemoryInfo and parses one summary stat on each getter call, so a PSS object stays tied to
 * the info it was given. RAM copies an already filled ActivityManager.MemoryInfo into MB fields
 * once, at construction. DalvikHeap reads Runtime once, at construction. Byte counts are shifted
 * right by 20 and kilobyte counts by 10, so every MB value is truncated.
 */
package shell.com.performanceprofiler.memory.common;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;

public class MMInfo {


    public static class PSS {
        private Debug.MemoryInfo memoryInfo;

        /**
         * Summary stats are only read from API 23 (M). Below that, "-1" comes back, so every
         * getter returns -1; even the shifted ones do, because -1 >> 10 stays -1 (>> keeps the
         * sign).
         */
        private String getMemoryStat(String key) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return memoryInfo.getMemoryStat(key);
            } else {
                return "-1";
            }

        }

        /**
         * Code, stack and system are returned in the kilobytes the stat reports, unshifted, unlike
         * graphics, Java heap, native heap and total PSS, which come back in MB.
         */
        public int getCode() {//代码
            String code = getMemoryStat("summary.code");
            return Integer.parseInt(code);
        }

        public int getGraphics() {//图像
            String graphics = getMemoryStat("summary.graphics");
            int kilobytes = Integer.parseInt(graphics);
            // Kilobytes to MB by truncating shift: 204,800 KB gives 200, and 1,535 KB gives 1.
            return (kilobytes >> 10);
        }

        public int getJavaHeap() {//Java堆
            String javaHeap = getMemoryStat("summary.java-heap");
            int kilobytes = Integer.parseInt(javaHeap);
            return (kilobytes >> 10);
        }

        public int getNativeHeap() {//Native堆
            String nativeHeap = getMemoryStat("summary.native-heap");
            int kilobytes = Integer.parseInt(nativeHeap);
            return (kilobytes >> 10);
        }

        public int getStack() {//堆栈
            String stack = getMemoryStat("summary.stack");
            return Integer.parseInt(stack);
        }

        public int getSystem() {//系统
            String system = getMemoryStat("summary.system");
            return Integer.parseInt(system);
        }

        public int getTotalPss() {//总PSS内存
            String total = getMemoryStat("summary.total-pss");
            int kilobytes = Integer.parseInt(total);
            return (kilobytes >> 10); //返回MB
        }

        public PSS(Debug.MemoryInfo memoryInfo) {
            this.memoryInfo = memoryInfo;
        }

        /**
         * Mixes the raw KB fields of the info object with total PSS in MB, so units differ within
         * one line.
         */
        @Override
        public String toString() {
            return "PSS KB {" +
                    "dalvikPss=" + memoryInfo.dalvikPss + "KB" +
                    " , nativePss=" + memoryInfo.nativePss + "KB" +
                    " , otherPss=" + memoryInfo.otherPss + "KB" +
                    " , totalPss=" + getTotalPss() + "MB"
                    + " } ";
        }
    }


    /**
     * The MemoryInfo passed in must already be filled, for example by
     * ActivityManager.getMemoryInfo; an empty one yields zeros.
     */
    public static class RAM {

        public long availMem; // MB
        public boolean lowMemory;
        public long threshold; // MB
        public long totalMem; // MB
        public long usedMem; // MB

        public RAM(ActivityManager.MemoryInfo memoryInfo) {
            this.memoryInfo = memoryInfo;
            availMem = (memoryInfo.availMem >> 20);
            lowMemory = memoryInfo.lowMemory;
            threshold = (memoryInfo.threshold >> 20);
            totalMem = (memoryInfo.totalMem >> 20);
            // Derived from the truncated MB values. With 3,221,225,472 total bytes (3072 MB) and
            // 1,610,612,736 available (1536 MB), usedMem is 1536.
            usedMem = totalMem - availMem;
        }

        private final ActivityManager.MemoryInfo memoryInfo;

        /**
         * usedMem is left out of the text.
         */
        @Override
        public String toString() {
            return "RAM {" +
                    "availMem=" + availMem + "MB" +
                    ", lowMemory=" + lowMemory +
                    "  , threshold=" + threshold + "MB" +
                    ", totalMem=" + totalMem + "MB"
                    + "} ";
        }
    }


    /**
     * 当前进程 Java 堆（Runtime）的内存快照，单位 MB
     */
    public static class DalvikHeap {
        public long freeMemory; // MB
        public long maxMemory; // MB
        public long totalMemory; // MB
        public long usedMemory; // MB

        /**
         * Each static getter queries Runtime on its own, so values from separate calls can come
         * from different moments.
         */
        public static long getFreeMemoryMB() {
            return Runtime.getRuntime().freeMemory() >> 20;
        }

        public static long getMaxMemoryMB() {
            return Runtime.getRuntime().maxMemory() >> 20;
        }

        public static long getTotalMemoryMB() {
            return Runtime.getRuntime().totalMemory() >> 20;
        }

        public static long getUsedMemoryMB() {
            return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 20;
        }

        public DalvikHeap() {
            freeMemory = getFreeMemoryMB();
            maxMemory = getMaxMemoryMB();
            totalMemory = getTotalMemoryMB();
            // Subtracts after truncating, so it can be one more than getUsedMemoryMB. With total
            // 11,534,336 bytes (11 MB) and free 1,572,864 (1 MB) this gives 10, while
            // getUsedMemoryMB shifts 9,961,472 bytes and gets 9.
            usedMemory = totalMemory - freeMemory;
        }

        @Override
        public String toString() {
            return "DalvikHeap {" +
                    "freeMemory=" + freeMemory + "MB" +
                    " , maxMemory=" + maxMemory + "MB" +
                    " , totalMemory=" + totalMemory + "MB" +
                    " , usedMemory=" + usedMemory + "MB }";
        }
    }

}
