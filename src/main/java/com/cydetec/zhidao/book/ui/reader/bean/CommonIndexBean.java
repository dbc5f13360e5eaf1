/*
 * Both ends are set only by the constructor, and there are no setters. (2, 5) covers the
 * characters at 2, 3 and 4, a length of end minus start.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.io.Serializable;

/**
 * A half-open character range [start, end) in a paragraph's text.
 */
public class CommonIndexBean implements Serializable {
    private int start;
    private int end;

    public CommonIndexBean(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
