/*
 * Sofa label: granted by server bit 2, or when the reported live time is five minutes or less, and
 * then announced once with a dialog while the chat page is shown. If a question guide view is
 * showing or pending, the dialog waits until that view is dismissed; once shown, the activity and
 * guide view references are cleared.
 */
package com.cydetec.zhidao.module.chat.discussion.label;

import android.app.Activity;

import com.cydetec.zhidao.module.chat.discussion.view.QuestionGuideView;
import com.cydetec.zhidao.module.chat.discussion.view.SofaAlertDialog;

/**
 * 沙发label解析
 */
public class SofaResolve extends ChatLabelResolve {

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final long TIME_SHOW_SOFA = 1000 * 60 * 5;

    private Activity activity;
    private QuestionGuideView guideView;

    public SofaResolve(Activity activity, QuestionGuideView guideView) {
        this.activity = activity;
        this.guideView = guideView;
    }

    private void showSofaDialogIfNeeded() {
        if (!showDialog && hasLabel && onChatPage) {
            // Set before any wait on the guide view, so repeated calls cannot queue a second
            // dialog.
            showDialog = true;

            //引导动画准备显示或正在显示
            if (guideView != null && (guideView.isShowing() || guideView.isPending())) {
                guideView.setDismissListener(new QuestionGuideView.DismissListener() {
                    @Override
                    public void onDismiss() {
                        showDialogAndRelease();
                    }
                });
            } else {
                //没有引导动画
                showDialogAndRelease();
            }
        }
    }

    private void showDialogAndRelease() {
        new SofaAlertDialog(activity, 0).show();
        // 释放引用，避免内存泄漏。
        activity = null;
        guideView = null;
    }

    @Override
    public void onChatPageSelected() {
        super.onChatPageSelected();
        showSofaDialogIfNeeded();
    }

    @Override
    public void init(int serverTags) {
        hasLabel = (serverTags & 2) == 2;
        showDialog = hasLabel;
    }

    /**
     * 240000 ms is within the limit and grants the label; 360000 ms changes nothing, and a label
     * already granted is never cleared here.
     */
    public void checkLiveTimeCondition(long totalTime) {
        if (totalTime <= TIME_SHOW_SOFA) {
            hasLabel = true;
            showSofaDialogIfNeeded();
        }
    }
}
