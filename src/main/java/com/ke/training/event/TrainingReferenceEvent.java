/*
 * Holds the tapped MessageItem so the receiver knows after which message to insert the reference;
 * the field is public and can be replaced.
 */
package com.ke.training.event;

import app.training.adapter.MessageItem;

/**
 * The user tapped "查看作答参考" on a tip of the training room's message list: the room shows the reference
 * answer after that message.
 */
public class TrainingReferenceEvent {
    public MessageItem model;

    public TrainingReferenceEvent(MessageItem model) {
        this.model = model;
    }
}
