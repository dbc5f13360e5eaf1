/*
 * Event with a result code fixed at construction, plus an optional text message and a chat Message
 * payload, both null until their setters are called.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import com.cydetec.zhidao.module.chat.discussion.Message;

public class ResultEvent extends BaseEvent {
    private int         code;
    private String      message;
    private Message payload;

    public ResultEvent(int code) {
        this.code = code;
    }

    public Message getPayload() {
        return this.payload;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public void setPayload(Message payload) {
        this.payload = payload;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
