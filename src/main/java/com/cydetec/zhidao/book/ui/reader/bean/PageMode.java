/*
 * A single-value enum naming the page-turn mode the reader selects.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

/**
 * How pages turn. SIMULATION is the mode the reader sets; its page-curl drawing is not in the code, so the page
 * view turns its pages at once (NonePageAnim).
 */
public enum PageMode {
    SIMULATION
}
