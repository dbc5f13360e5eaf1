// Stand-in for the Tencent LiteAV player's bitrate entry (a renderer, not available here).
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {
    public int index;
    public int width;
    public int height;
    public int bitrate;

    /** Ordered by bitrate, lowest first. */
    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
