/*
 * Declares one method that supplies an extra line spacing value as an int.
 */
package com.cydetec.zhidao.common.view.toast;

public interface IGetLineSpaceExtra {
    int getSpaceExtra();
}
