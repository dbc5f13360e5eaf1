/*
 * Two strings with getters and setters, both null until set; nothing limits them to the values
 * named above.
 */
package com.ke.non_fatal_error.model;

/**
 * The category ("custom", "flutter_exception") and type ("error", "event") of a report.
 */
public class ExceptionInfo {
    private String category;
    private String type;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
