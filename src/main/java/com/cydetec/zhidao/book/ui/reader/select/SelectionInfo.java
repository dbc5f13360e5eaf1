/*
 * Mutable holder for a selection's start and end offsets and a select flag, which stays false
 * until set; toString prints all three.
 */
package com.cydetec.zhidao.book.ui.reader.select;

public class SelectionInfo {
    public int start;
    public int end;
    public boolean select = false;

    @Override
    public String toString() {
        return "SelectionInfo{" +
                "start=" + start +
                ", end=" + end +
                ", select=" + select +
                '}';
    }
}
