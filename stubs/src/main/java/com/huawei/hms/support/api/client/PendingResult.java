// Stand-in for Huawei Mobile Services' pending result: the result, handed to the callback once set.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once, on the caller's thread.
        callback.onResult(result);
    }
}
