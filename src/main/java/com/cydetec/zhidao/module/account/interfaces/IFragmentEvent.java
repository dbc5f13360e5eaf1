/*
 * Callback that switches tabs, taking one int through onChangeTab.
 */
package com.cydetec.zhidao.module.account.interfaces;

public interface IFragmentEvent {
    void onChangeTab(int i);
}
