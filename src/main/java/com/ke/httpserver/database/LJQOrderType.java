/*
 * Source-retained annotation whose constants are the SQL sort-direction keywords, used as the
 * order of rows read.
 */
package com.ke.httpserver.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The order in which report rows are read: oldest first (ASC) or newest first (DESC).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LJQOrderType {
    String ASC = "ASC";
    String DESC = "DESC";
}
