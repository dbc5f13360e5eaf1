/*
 * A PageLoader whose chapter-list refresh deliberately does nothing.
 */
package com.cydetec.zhidao.book.ui.reader.page;

class EmptyPageLoader extends PageLoader {

    EmptyPageLoader(PageView pageView) {
        super(pageView);
    }

    @Override
    public void refreshChapterList() {
    }
}
