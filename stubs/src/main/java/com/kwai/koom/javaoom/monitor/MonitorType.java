// Stand-in for KOOM's monitor type (com.kwai.koom.javaoom.monitor.MonitorType): which resource a
// memory monitor watches. KOOM (the heap dump and analysis library) is not served; the app's
// monitor interfaces only name these types.
package com.kwai.koom.javaoom.monitor;

public enum MonitorType {
    HEAP, THREAD, FD
}
