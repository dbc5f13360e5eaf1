/*
 * Callback given the monitor type and trigger reason; it returns a boolean.
 */
package monitor;

import com.kwai.koom.javaoom.monitor.MonitorType;
import com.kwai.koom.javaoom.monitor.TriggerReason;

/**
 * 监测触发后回调接口
 */
public interface TriggerCallback {
    boolean onTrigger(MonitorType type, TriggerReason reason);
}
