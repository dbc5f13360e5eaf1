/*
 * Collects a paragraph's styled ranges in three lists that are final and created empty. They are
 * never null, and callers add to them through the getters, which return the lists themselves.
 */
package com.cydetec.zhidao.book.ui.reader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The styled ranges of a paragraph, by style.
 */
public class StyleResult {
    private final List<CommonIndexBean> boldTexts = new ArrayList<>();
    private final List<CommonIndexBean> italicTexts = new ArrayList<>();
    private final List<CommonIndexBean> boldItalicTexts = new ArrayList<>();

    public List<CommonIndexBean> getBoldTexts() {
        return boldTexts;
    }

    public List<CommonIndexBean> getItalicTexts() {
        return italicTexts;
    }

    public List<CommonIndexBean> getBoldItalicTexts() {
        return boldItalicTexts;
    }
}
