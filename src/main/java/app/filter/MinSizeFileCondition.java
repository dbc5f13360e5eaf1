/*
 * Accepts only existing files strictly longer than minSize bytes; null files are rejected.
 */
package app.filter;

import java.io.File;

public class MinSizeFileCondition implements FileCondition {

    private long minSize;

    public MinSizeFileCondition(long minSize) {
        this.minSize = minSize;
    }

    @Override
    public boolean accept(File file) {
        return file != null && file.exists() && file.length() > minSize;
    }
}
