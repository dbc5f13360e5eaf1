/*
 * Plain id and type pair with public mutable fields and no checks; either field may be null.
 */
package com.cydetec.common.dig.analytics.bean;

/**
 * One unique id of the content a page shows ("uniqids" of its analytics events).
 */
public class UniqIdBean {
    public String id;
    public String type;
}
