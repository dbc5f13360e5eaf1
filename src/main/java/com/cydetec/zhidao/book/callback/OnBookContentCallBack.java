package com.cydetec.zhidao.book.callback;

import com.cydetec.zhidao.book.model.BookCateLogTreeBean;

/**
 * Every hook has an empty body, so a subclass overrides only the clicks it handles; un-overridden
 * clicks are silently ignored.
 */
public abstract class OnBookContentCallBack {

    /**
     * 有展开折叠的第一层
     * @param bean
     */
    public void firstClick(BookCateLogTreeBean bean){
    }

    /**
     * 有展开折叠的第二层
     * @param bean
     */
    public void secondClick(BookCateLogTreeBean bean){
    }

    /**
     * 有展开折叠的第三层
     * @param bean
     */
    public void threeClick(BookCateLogTreeBean bean){
    }

    /**
     * 没有展开折叠的item
     * @param bean
     */
    public void onItemClick(BookCateLogTreeBean bean) {
    }

    /**
     * 语音播放
     * @param bean
     */
    public void onPlayClick(BookCateLogTreeBean bean, int position) {
    }
}
