/*
 * Serializable holder of a song list; the setter keeps the given list itself, null included.
 */
package com.cydetec.zhidao.media.bean;

import java.io.Serializable;
import java.util.List;

public class SongList implements Serializable {
    private List<SongInfo> songs;

    public List<SongInfo> getSongs() {
        return songs;
    }

    public void setSongs(List<SongInfo> songs) {
        this.songs = songs;
    }
}
