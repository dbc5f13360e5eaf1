/*
 * Single-method sink for LogZ items; each implementation chooses whether to store or to send.
 */
package com.cydetec.common.log.logx;

/**
 * Where LogZ writes its items: stored on the device (NativeWriter) or sent at once (RealTimeSender).
 */
public interface InLogfacade {
    void onWriteLog(LogZItem item);
}
