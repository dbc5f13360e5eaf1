/*
 * Callback the app implements to receive push-step statistics; StatisticsImpl calls onStatistics
 * once per reported step, with the event name first.
 */
package com.cydetec.sdk.push.statistics;

/**
 * Where the push SDK reports the steps of each push (init, open, token, arrived, dispatched,
 * clicked, filtered as repeated), when the app gives one.
 */
public interface IStatisticsDependency {
    void onStatistics(String event, String tag, String method, String data);
}
