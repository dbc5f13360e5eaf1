/*
 * Callback with no data that only reports whether a second-categories request succeeded or failed.
 */
package com.cydetec.zhidao.module.course.interfaces;

public interface SecondCategoriesRequestListener {

    void onSuccess();

    void onFailure();
}
