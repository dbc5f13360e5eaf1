/*
 * Listener for five memory events: update, trim level, low-memory text, uploaded dump path, peak.
 */
package shell.com.performanceprofiler.memory.itf;

/**
 * 内存监控回调
 */
public interface IMemoryCallback {

    void onMemoryUpdate();

    void onTrimMemory(int level);

    void onLowMemory(String info);

    void onHprofUploaded(String path);

    void onPeakMemory();

}
