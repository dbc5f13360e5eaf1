/*
 * Single-method callback; implementers decide what happens on being resumed.
 */
package com.cydetec.zhidao.common.zdfloatwindow.listener;

public interface ResumedListener {
    void onResumed();
}
