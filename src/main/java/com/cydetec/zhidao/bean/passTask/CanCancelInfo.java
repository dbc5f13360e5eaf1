/*
 * Two public fields with no accessors; canOperate defaults to false and toast to null.
 */
package com.cydetec.zhidao.bean.passTask;

import java.io.Serializable;

/** Whether a booked pass task may still be cancelled, and what to tell the user if not. */
public class CanCancelInfo implements Serializable {
    public boolean canOperate;
    public String toast;
}
