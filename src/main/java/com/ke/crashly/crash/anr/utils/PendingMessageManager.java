/*
 * Walks the main MessageQueue's linked list through the hidden fields mMessages and Message.next,
 * counting every message and describing the first 30. The head message also gives the waiting time
 * and the asynchronous flag. A PendingMessage is always returned, filled with whatever could be
 * read.
 */
package com.ke.crashly.crash.anr.utils;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.ke.crashly.adapter.bean.PendingMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The messages waiting in the main thread's queue when an ANR is reported: how many, what they are
 * (target and what), how long the first has waited and whether it is asynchronous.
 */
public final class PendingMessageManager {
    private static final int MAX_PROPERTIES = 30;

    private PendingMessageManager() {
    }

    public static PendingMessage getPendingMessage() {
        PendingMessage pendingMessage = new PendingMessage();
        ArrayList<String> properties = new ArrayList<>();
        int count = 0;
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field messagesField = MessageQueue.class.getDeclaredField("mMessages");
            messagesField.setAccessible(true);
            Field nextField = Message.class.getDeclaredField("next");
            nextField.setAccessible(true);
            // Locking the queue object, which the queue's own methods also lock, keeps the list
            // from changing during the walk.
            synchronized (queue) {
                Message message = (Message) messagesField.get(queue);
                if (message != null) {
                    // Uptime minus the head's due time: a head due at 1000 and read at 6000 has
                    // waited 5000 ms, and a head due in the future gives a negative value.
                    pendingMessage.setmPendingMessageTimeout(SystemClock.uptimeMillis() - message.getWhen());
                    pendingMessage.setFirstPendingMessageAsync(message.isAsynchronous());
                }
                while (message != null) {
                    // Only the first 30 are described but all are counted: with 45 queued there
                    // are 30 descriptions, a count of 45, and hasMore is true.
                    if (properties.size() < MAX_PROPERTIES) {
                        properties.add(String.valueOf(message.getTarget()) + " what=" + message.what
                                + (message.getCallback() != null ? " callback=" + message.getCallback().getClass().getName() : ""));
                    }
                    count++;
                    message = (Message) nextField.get(message);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the queue's fields are not readable on this platform version: report none
        }
        pendingMessage.setmPendingMessageCount(count);
        pendingMessage.setmPendingMessageProperties(properties);
        pendingMessage.setHasMorePendingMessage(count > properties.size());
        return pendingMessage;
    }
}
