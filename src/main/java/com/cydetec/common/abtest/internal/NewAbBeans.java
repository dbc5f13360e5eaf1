/*
 * Plain data holder with three public string fields and no behavior.
 */
package com.cydetec.common.abtest.internal;

public class NewAbBeans {
    public String params;
    public String subGroup;
    public String subKey;
}
