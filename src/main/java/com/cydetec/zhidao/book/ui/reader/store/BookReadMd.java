/*
 * Holds one public no-argument method, setBookMark, that takes no action and returns nothing.
 */
package com.cydetec.zhidao.book.ui.reader.store;

public class BookReadMd {
   public void setBookMark() {

   }
}
