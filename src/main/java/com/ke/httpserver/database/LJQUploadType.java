/*
 * Source-retained annotation whose int constants are the values stored in is_upload; a row is
 * pending while it holds 0.
 */
package com.ke.httpserver.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The upload state of a report row (column is_upload): 0 not yet uploaded, 1 uploaded.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LJQUploadType {
    int NOT_UPLOADED = 0;
    int UPLOADED = 1;
}
