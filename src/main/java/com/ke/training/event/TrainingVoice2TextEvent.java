/*
 * Holds the tapped MessageItem so the receiver knows before which message to place the text; the
 * field is public and can be replaced.
 */
package com.ke.training.event;

import app.training.adapter.MessageItem;

/**
 * The user tapped "查看作答内容" on their answer in the training room's message list: the room shows the text
 * of what was said before that message.
 */
public class TrainingVoice2TextEvent {
    public MessageItem model;

    public TrainingVoice2TextEvent(MessageItem model) {
        this.model = model;
    }
}
