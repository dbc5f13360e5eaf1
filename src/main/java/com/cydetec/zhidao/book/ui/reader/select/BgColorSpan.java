/*
 * A background-color span that gives the base class a zero color and keeps the requested color in
 * its own public field; the Parcel constructor leaves that field at zero.
 */
package com.cydetec.zhidao.book.ui.reader.select;

import android.os.Parcel;
import android.text.style.BackgroundColorSpan;

public class BgColorSpan extends BackgroundColorSpan {
    public int color;

    public BgColorSpan(int color) {
        super(0);
        this.color = color;
    }

    public BgColorSpan(Parcel in) {
        super(in);
    }
}
