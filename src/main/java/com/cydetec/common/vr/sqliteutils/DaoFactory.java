package com.cydetec.common.vr.sqliteutils;

/**
 * Makes table access objects.
 */
public class DaoFactory {
}
