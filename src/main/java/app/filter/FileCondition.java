/*
 * Predicate deciding whether a given file passes a filter.
 */
package app.filter;

import java.io.File;

public interface FileCondition {
    boolean accept(File file);
}
