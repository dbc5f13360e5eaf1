/*
 * A page variant whose loadBook is empty, so calling it loads nothing.
 */
package com.cydetec.zhidao.book.ui.reader.page;

class PlaceholderPage extends NetworkMonitor {

    PlaceholderPage(PageView pageView) {
        super(pageView);
    }

    @Override
    public void loadBook() {

    }
}
