/*
 * Callback with one success signal and one failure signal for a load.
 */
package app.channel.presenter;

/**
 * 加载回调
 */
public interface LoadCallback {
    void onSuccess();

    void onFailure();
}
