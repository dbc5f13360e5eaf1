package com.cydetec.common.vr.sqliteutils;

/**
 * The VR SDK's SQLite database.
 */
public class DbSqlite {
}
