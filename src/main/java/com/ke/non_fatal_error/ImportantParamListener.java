/*
 * Has one method returning a JSON string, so a lambda can implement it.
 */
package com.ke.non_fatal_error;

/**
 * A page that adds its important params (JSON) to the error reports made while it is shown.
 */
public interface ImportantParamListener {
    String paramJson();
}
