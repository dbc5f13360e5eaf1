// Stand-in for KOOM's trigger reason (com.kwai.koom.javaoom.monitor.TriggerReason): why a monitor
// asks for a heap dump. KOOM is not served; the app's monitor interfaces only pass it on.
package com.kwai.koom.javaoom.monitor;

public class TriggerReason {
}
