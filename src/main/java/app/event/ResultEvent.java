package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import chat.ChatMessage;

/**
 * Event built from a code alone; message and payload stay null until their setters run, so
 * receivers must check for null.
 */
public class ResultEvent extends BaseEvent {
    private int         code;
    private String      message;
    private ChatMessage payload;

    public ResultEvent(int code) {
        this.code = code;
    }

    public ChatMessage getPayload() {
        return this.payload;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public void setPayload(ChatMessage payload) {
        this.payload = payload;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
