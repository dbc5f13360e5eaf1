/*
 * A plain holder with public, mutable fields and no logic. Until it is filled, it keeps Java's
 * defaults: false for both switches and null for the lists.
 */
package com.cydetec.ljlog.bean;

import java.util.ArrayList;

/**
 * The log SDK's cloud config ("KE_LOG_SDK"): whether online logging is on, which levels and types
 * are logged, which custom subtypes are not, and whether other processes log too.
 */
public class ClouldDataBean {
    public boolean velleBexSwitch;
    public ArrayList<Integer> velleBexLevel;
    public ArrayList<Integer> velleBexType;
    public ArrayList<String> customerNoLogSubType;
    public boolean multiProcessEnable;
}
