/*
 * Equality and hash both work on the path without regard to case, so lists find a picture again
 * through a newly built item.
 */
package com.cydetec.zhidao.common.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture on the device: its file path and what the media store tells of it. Two items are the
 * same picture when their paths are.
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        // The path is lower-cased so items that equalsIgnoreCase matches also hash alike; a null
        // path hashes to 0 and equals only another item with a null path.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
