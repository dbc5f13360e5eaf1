/*
 * Implemented by DaoFactory's reflective GenericDao; on a fresh database, createTable comes before
 * the other two methods.
 */
package com.cydetec.common.vr.sqliteutils;

/**
 * Access to the table of one bean class (its public fields are the columns).
 */
public interface IBaseDao<T> {
    /**
     * Leaves an existing table exactly as it is.
     */
    void createTable();

    /** Inserts the row, replacing a row of the same id; the row id, or -1. */
    long insert(T bean);

    /** The first row that the selection ("column=?" with its arguments) finds, or null. */
    T queryFirstRecord(String selection, String... selectionArgs);
}
