/*
 * Public-field record of a growth plan's id, state, theme, completed value and a last flag; it has
 * no logic.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** The growth plan in progress; state -1 means there is none. */
public class GrowthTaskInfo implements Serializable {
    public int id;
    public int state;
    public int theme;
    public int completed;
    public boolean last;
}
