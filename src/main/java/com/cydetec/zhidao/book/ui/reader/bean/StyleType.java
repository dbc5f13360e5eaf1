/*
 * Each value matches one of StyleResult's three range lists.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

/**
 * The style of a run of text in a paragraph (strong, em, or both).
 */
public enum StyleType {
    BOLD, ITALIC, BOLD_ITALIC
}
