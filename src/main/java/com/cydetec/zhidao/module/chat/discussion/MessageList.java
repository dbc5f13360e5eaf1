/*
 * Keeps the ordered content of a chat view: items mixes messages with TimeItem dividers, while
 * cleanItems holds only the messages in the same order. insertAhead prepends older history and
 * addItem appends new messages; both add a divider when neighbouring messages are more than two
 * minutes apart and then notify every registered Observer. remove drops a message together with
 * the divider above it, adding a divider for the following item when the gap needs one.
 */
package com.cydetec.zhidao.module.chat.discussion;

import com.cydetec.zhidao.event.EventManager;
import app.event.ResultEvent;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ChatItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;
import java.util.Set;

public class MessageList {
    /**
     * 120000 ms is two minutes.
     */
    private static final long SHOW_TIME_THRESHOLD = 120000L;

    private ArrayList<ChatItem> items;
    private ArrayList<Message> cleanItems;
    /**
     * A HashSet, so registering the same observer twice notifies it once, in no set order.
     */
    private Set<Observer> observers;

    public MessageList() {
        items = new ArrayList<>();
        cleanItems = new ArrayList<>();
        observers = new HashSet<>();
    }

    public ChatItem get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * newList is expected oldest first: walking it backwards and inserting at 0 keeps that order
     * ahead of existing items. Each step compares the current front (newer) with the next older
     * message; front 400000 and message 100000 differ by 300000 > 120000, so a divider with the
     * newer time goes above the newer one. On an empty list lastTimestamp is 0, so no divider is
     * added.
     */
    public void insertAhead(ArrayList<Message> newList) {
        long lastTimestamp = 0L;
        if (!items.isEmpty() && items.get(0) != null) {
            lastTimestamp = items.get(0).getTimeStamp();
        }

        for (int i = newList.size() - 1; i >= 0; --i) {
            Message message = newList.get(i);
            if (needTimeItem(lastTimestamp, message.getTimeStamp())) {
                items.add(0, new TimeItem(lastTimestamp));
            }
            items.add(0, message);
            cleanItems.add(0, message);
            lastTimestamp = message.getTimeStamp();
        }

        notifyChanged();
    }

    public void notifyChanged() {
        for (Observer observer : observers) {
            // Observers receive no details and must re-read the list.
            observer.update(null, null);
        }
    }

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void addItem(Message message) {
        // The divider carries the new message's timestamp and is placed just before it.
        if (items.size() != 0 && needTimeItem(message.getTimeStamp(), items.get(items.size() - 1).getTimeStamp())) {
            items.add(new TimeItem(message.getTimeStamp()));
        }
        Message msg = message;
        // 直播打赏消息通过事件通知出去
        if (msg.getType() == 4) {
            ResultEvent liveCourseEvent = new ResultEvent(9002);
            liveCourseEvent.setPayload(msg);
            EventManager.getInstance().poseEvent(liveCourseEvent);
        }
        items.add(message);
        cleanItems.add(message);
        notifyChanged();
    }

    public int indexOf(ChatItem item) {
        return items.indexOf(item);
    }

    public void remove(Message msg) {
        Set<ChatItem> refreshItems = new HashSet<>();
        refreshItems.add(msg);
        int index = items.indexOf(msg);
        // 如果被删除消息的前一条是时间item，一并删除
        if (index > 1 && items.get(index - 1).getType() == 2) {
            refreshItems.add(items.get(index - 1));
            // 如果后面仍有消息且与更前一条相隔较久，为其补一个时间item
            if (index + 1 < size()) {
                ChatItem chatItem = items.get(index + 1);
                if (needTimeItem(chatItem.getTimeStamp(), items.get(index - 2).getTimeStamp())) {
                    // Inserted at index, before msg, so once the old divider and msg are removed
                    // it sits directly above the following item.
                    items.add(index, new TimeItem(chatItem.getTimeStamp()));
                }
            }
        }

        // Removes the collected entries from items and only the messages from cleanItems;
        // notifyChanged is not called here.
        for (ChatItem item : refreshItems) {
            items.removeAll(refreshItems);
            if (item instanceof Message) {
                cleanItems.remove(item);
            }
        }
    }

    /**
     * True only when the first time is more than two minutes after the second: (300000, 100000)
     * gives true, (100000, 300000) false.
     */
    private boolean needTimeItem(long lastTimestamp, long currTimestamp) {
        return lastTimestamp - currTimestamp > SHOW_TIME_THRESHOLD;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Counts messages only, whereas size() also counts dividers.
     */
    public int cleanSize() {
        return cleanItems.size();
    }

    public Message getClean(int index) {
        return cleanItems.get(index);
    }
}
