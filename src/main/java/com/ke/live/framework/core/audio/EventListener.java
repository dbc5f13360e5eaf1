/*
 * Stream callbacks: start with a session id, then items, error and completion.
 */
package com.ke.live.framework.core.audio;

public interface EventListener<T> {

    void onStart(String uuid);

    void onError(KeAudioError error);

    void onNext(T t);

    void onComplete();
}
