package com.cydetec.common.vr.sqliteutils;

/**
 * Table access of one bean class.
 */
public interface IBaseDao {
}
