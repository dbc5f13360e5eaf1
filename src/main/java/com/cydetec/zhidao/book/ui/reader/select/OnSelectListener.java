/*
 * Callback pair that receives a SelectionInfo when text is selected and when the selection
 * changes.
 */
package com.cydetec.zhidao.book.ui.reader.select;

public interface OnSelectListener {
    public void onTextSelected(SelectionInfo selectionInfo);
    public void onTextSelectedChange(SelectionInfo selectionInfo);
}
