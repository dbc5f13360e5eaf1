/*
 * One-argument callback: call receives a value of type T and returns nothing.
 */
package com.ke.live.basic.callback;

/**
 * A callback with one value.
 */
public interface Action1<T> {
    void call(T t);
}
