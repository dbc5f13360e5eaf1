/*
 * Positive label earned by sending messages. The number sent is kept in preferences together with
 * the user id and the message argument; reaching five grants the label and shows a dialog once, at
 * once if the chat page is visible or else when it is next selected. A label already given by the
 * server never shows the dialog.
 */
package com.cydetec.zhidao.module.chat.discussion.label;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.chat.discussion.view.SofaAlertDialog;

/**
 * 积极勤奋标签
 */
public class PositiveResolve extends ChatLabelResolve {

    private static final String CHAT_SEND_MESSAGES = "chat_send_messages";
    /**
     * -1 means the preference has not been read yet by this instance; the first send loads it.
     */
    private int sendMessage = -1;
    private Activity activity;

    public PositiveResolve(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChatPageSelected() {
        super.onChatPageSelected();
        // Shows the dialog for a label earned by count while the page was hidden; a server label
        // already has showDialog true after init.
        if (!showDialog && hasLabel) {
            showDialog();
        }
    }

    @Override
    public void init(int serverTags) {
        hasLabel = (serverTags & 1) == 1;
        showDialog = hasLabel;
    }

    public void onSendMessageSuccess(String message) {

        //已经展示了
        if (showDialog) {
            // Once the dialog is out or the label came from the server, the stored count is
            // dropped and nothing more is counted.
            PreferencesUtil.getInstance().remove(CHAT_SEND_MESSAGES);
            return;
        }

        if (sendMessage < 0) {
            sendMessage = 0;

            String content = PreferencesUtil.getInstance().getPrefString(CHAT_SEND_MESSAGES, "");

            if (!TextUtils.isEmpty(content)) {
                String[] strings = content.split(" ");
                // A stored count is reused only when the record has exactly three parts and both
                // the user id and the message argument match; otherwise counting restarts from 0,
                // e.g. a stored "42 x 3" with the same user and message gives 3, which becomes 4
                // below.
                if (strings.length == 3
                        && String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()).equals(strings[0])
                        && message.equals(strings[1])) {
                    try {
                        // A count that fails to parse is logged and left at 0, so this send counts
                        // as 1.
                        sendMessage = Integer.valueOf(strings[2]);
                    } catch (Exception e) {
                        LogUtil.log.e(String.valueOf(e));
                    }

                }
            }
        }

        sendMessage++;
        // 本地保存：用户id 会话标识 发送条数
        String msgInfo = LoginManager.getInstance().getLoginInfo().getUser().getId() + " " + message + " " + sendMessage;
        PreferencesUtil.getInstance().setPrefString(CHAT_SEND_MESSAGES, msgInfo);

        checkCount();
    }

    private void checkCount() {

        // The fifth counted send makes sendMessage 5 and grants the label even if the dialog has
        // to wait for the page.
        if (sendMessage >= 5) {
            hasLabel = true;

            if (showDialog) {
                return;
            }

            if (onChatPage) {
                showDialog();
            }
        }
    }

    private void showDialog() {
        showDialog = true;
        // Every path here checks showDialog first, and it is set above, so the cleared activity is
        // not needed again.
        new SofaAlertDialog(activity, 1).show();
        // 释放引用，避免内存泄漏
        activity = null;
    }
}
