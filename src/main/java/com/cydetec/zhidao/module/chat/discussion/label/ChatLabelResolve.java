/*
 * Base for one chat label: subclasses set hasLabel from the server tag mask in init, and the page
 * callbacks record whether the chat page is currently visible.
 */
package com.cydetec.zhidao.module.chat.discussion.label;

/**
 * 聊天室标签解析
 */
public abstract class ChatLabelResolve {

    protected boolean hasLabel;
    protected boolean onChatPage;
    /**
     * Set by subclasses once the label's dialog is shown, or when the label came from the server;
     * while true no dialog is shown again.
     */
    protected boolean showDialog;

    public void onChatPageSelected() {
        onChatPage = true;
    }

    public void onChatPageLoss() {
        onChatPage = false;
    }

    public boolean has() {
        return hasLabel;
    }

    public abstract void init(int serverTags);

}
