/*
 * Event describing a reader book action. It carries an integer type fixed at construction, plus an
 * optional book detail, start-learn flag and score. These are filled in through setters that
 * return the event itself, so calls chain.
 */
package com.cydetec.zhidao.book.ui.reader.event;

import com.cydetec.zhidao.book.model.EBookDetailBean;
import com.cydetec.zhidao.event.BaseEvent;

/**
 * 电子书相关事件
 */
public class BookActionEvent extends BaseEvent {
    public static final int TYPE_BOOK_MY_SCORE = 104;
    private int mType;
    /**
     * Fields that are never set keep Java defaults: a null detail, a false flag and a score of 0.
     */
    private EBookDetailBean bookDetailBean;
    private boolean startLearn;
    private float myScore;

    public BookActionEvent(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public float getMyScore() {
        return myScore;
    }

    /**
     * Returns this, e.g. new BookActionEvent(TYPE_BOOK_MY_SCORE).setMyScore(4.5f).
     */
    public BookActionEvent setMyScore(float myScore) {
        this.myScore = myScore;
        return this;
    }

    public BookActionEvent setBookDetail(EBookDetailBean bookDetailBean) {
        this.bookDetailBean = bookDetailBean;
        return this;
    }

    public EBookDetailBean getBookDetailBean() {
        return bookDetailBean;
    }

    public boolean isStartLearn() {
        return startLearn;
    }

    public BookActionEvent setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
        return this;
    }
}
