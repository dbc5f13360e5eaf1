/*
 * Callback with no arguments, so listeners receive no click details.
 */
package com.cydetec.zhidao.module.discovery.view.card;

/**
 * des ：赞踩的点击回调
 */
public interface DigClickListener {
    void onClick();
}
