package com.ke.httpserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The server URL that a report goes to (see LJQUploadUtils.updateUrl).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LJQServerType {
}
