/*
 * Turns one page of history JSON strings into SendMessage objects through GsonHelper, keeping
 * their order. moreToken and hasMore are carried along so the caller can ask for the next page.
 */
package com.ke.live.im.entity;

import com.ke.live.im.helper.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the room's message history: each item is one message as JSON text.
 */
public class MessageHistory {
    public List<String> msgList;
    public String moreToken;
    public boolean hasMore;

    /**
     * Parses each item; an item that does not parse is left out.
     */
    public List<SendMessage> convert() {
        List<SendMessage> list = new ArrayList<>();
        // A null list gives a new, empty list rather than null.
        if (msgList == null) {
            return list;
        }
        for (String json : msgList) {
            try {
                SendMessage message = GsonHelper.praseSendMeesage(json);
                // A null parse result is dropped in the same way as a failed parse.
                if (message != null) {
                    list.add(message);
                }
            } catch (RuntimeException e) {
                // a malformed item is skipped
            }
        }
        return list;
    }
}
