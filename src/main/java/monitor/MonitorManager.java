/*
 * Keeps monitors in insertion order and hands the list to a Dispatcher when startAll runs. stopAll
 * calls stop on each monitor itself before stopping the dispatcher. The trigger callback is passed
 * straight to the dispatcher.
 */
package monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 监测管理类
 */
public class MonitorManager {

    private List<Monitor> monitors = new ArrayList<>();
    private Dispatcher dispatcher = new Dispatcher();

    public void addMonitor(Monitor monitor) {
        monitors.add(monitor);
    }

    public void setTriggerCallback(TriggerCallback callback) {
        dispatcher.setTriggerCallback(callback);
    }

    public void startAll() {
        dispatcher.start(monitors);
    }

    public void stopAll() {
        for (Monitor monitor : monitors) {
            monitor.stop();
        }
        dispatcher.stop();
    }
}
