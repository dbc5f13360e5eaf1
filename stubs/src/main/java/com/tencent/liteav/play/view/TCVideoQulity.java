// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.view;

/** One definition of a source: its code (name), the label shown (title) and its address. */
public class TCVideoQulity {
    public int index;
    public int bitrate;
    public String name;
    public String title;
    public String url;
    public float duration;
}
