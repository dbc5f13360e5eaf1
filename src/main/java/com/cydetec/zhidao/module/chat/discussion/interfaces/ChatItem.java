/*
 * Each row item in the chat list exposes an int type, for which seven distinct constants from 0 to
 * 6 are declared here, and a timestamp.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

/**
 * 所有数据实体的基类。
 */
public interface ChatItem {

    int ITEM_TYPE_TEXT_LEFT = 0;
    int ITEM_TYPE_TEXT_RIGHT = 1;
    int ITEM_TYPE_TIME = 2;
    int ITEM_TYPE_QUESTION = 3;
    int ITEM_TYPE_LIVEREWARD = 4;
    int ITEM_TYPE_IMAGE_LEFT = 5;
    int ITEM_TYPE_IMAGE_RIGHT = 6;

    /**
     * @return 具体item类型
     */
    int getType();

    /**
     * @return 时间戳
     */
    long getTimeStamp();
}
