/*
 * Contract for a monitor that reports its active state, trigger reason, type and priority, and
 * that can be started and stopped.
 */
package monitor;

import com.kwai.koom.javaoom.monitor.MonitorType;
import com.kwai.koom.javaoom.monitor.TriggerReason;

/**
 * 描述： 监测接口
 */
public interface Monitor {

    /** 是否激活状态 */
    boolean isActive();

    /** 获取触发原因*/
    TriggerReason getTriggerReason();

    /** 获取监测类型 */
    MonitorType getMonitorType();

    /** 获取权重 */
    int getPriority();

    void start();
    void stop();
}
