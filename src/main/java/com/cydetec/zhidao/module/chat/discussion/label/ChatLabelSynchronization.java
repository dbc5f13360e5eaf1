/*
 * Keeps three chat labels in step with the server. initLabel seeds each resolver from the server
 * bit mask, and page and live-time events are forwarded to the resolvers. After a live-time update
 * or a sent message, the labels held locally are packed back into a mask and uploaded for the
 * course when it differs from the last known server value. Every event method returns early unless
 * joined is true.
 */
package com.cydetec.zhidao.module.chat.discussion.label;

import com.cydetec.zhidao.api.chat.ChatApiService;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 聊天室标签同步
 */
public class ChatLabelSynchronization {

    /**
     * Last mask known to be on the server, with bit 1 for positive, bit 2 for sofa and bit 4 for
     * assistant; only initLabel and a successful sync change it.
     */
    private int serverTags;
    private SofaResolve sofa;
    private PositiveResolve positive;
    private AssistantResolve assistant;
    private String conversationId;
    /**
     * Gates every event method; while false they return without touching the resolvers.
     */
    private boolean joined = true;
    private int courseId;

    public ChatLabelSynchronization(SofaResolve sofa, PositiveResolve positive, AssistantResolve assistant) {
        this.sofa = sofa;
        this.positive = positive;
        this.assistant = assistant;
    }

    public boolean hasPositive() {
        return positive.has();
    }

    public boolean hasAssistant() {
        return assistant.has();
    }

    public boolean hasSofa() {
        return sofa.has();
    }

    public void joined() {
        joined = true;
    }

    /**
     * Should run before any event so each resolver's hasLabel and showDialog start from the server
     * mask; storing the mask also means a sync fires only after something changes locally.
     */
    public void initLabel(int serverTags) {
        this.serverTags = serverTags;
        assistant.init(serverTags);
        sofa.init(serverTags);
        positive.init(serverTags);
    }

    /**
     * Only sofa and positive react to page visibility; the assistant resolver is left out.
     */
    public void onChatPageSelected() {
        if (!joined) {
            return;
        }
        sofa.onChatPageSelected();
        positive.onChatPageSelected();
    }

    public void onChatPageLoss() {
        if (!joined) {
            return;
        }
        sofa.onChatPageLoss();
        positive.onChatPageLoss();
    }

    /**
     * Lets the sofa resolver grant its label from the live time, then syncs.
     */
    public void updateLiveTime(long totalTime) {
        if (!joined) {
            return;
        }
        sofa.checkLiveTimeCondition(totalTime);
        syncIfNeededV2();
    }

    /**
     * Counts the sent message toward the positive label, then syncs.
     */
    public void sendMessage(String message) {
        if (!joined) {
            return;
        }
        positive.onSendMessageSuccess(message);
        syncIfNeededV2();
    }

    private void syncIfNeeded() {
        final int syncLocal = 0
                + (sofa.has() ? 2 : 0)
                + (assistant.has() ? 4 : 0)
                + (positive.has() ? 1 : 0);

        if (serverTags != syncLocal) {
            HttpUtil.request("syncUserLabel",
                    RetrofitUtil.createService(ChatApiService.class).syncUserLabel(conversationId, syncLocal),
                    new HttpResponse<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    serverTags = syncLocal;
                    LogUtil.log.d("同步聊天室标签成功");
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    LogUtil.log.e("同步聊天室标签失败");
                }
            });
        }
    }

    /**
     * 按课程同步聊天室标签
     */
    private void syncIfNeededV2() {
        // Packs the local labels into a mask: with sofa and positive held and no assistant this
        // gives 2 + 1 = 3, so if serverTags is 1 a request with 3 is sent, and after success
        // serverTags becomes 3 and later calls send nothing.
        final int syncLocal = 0
                + (sofa.has() ? 2 : 0)
                + (assistant.has() ? 4 : 0)
                + (positive.has() ? 1 : 0);

        if (serverTags != syncLocal) {
            HttpUtil.request("syncUserLabelV2",
                    RetrofitUtil.createService(ChatApiService.class).syncUserLabelV2(courseId, syncLocal),
                    new HttpResponse<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    serverTags = syncLocal;
                    LogUtil.log.d("同步聊天室标签成功");
                }

                // serverTags is left unchanged, so the next live-time update or sent message
                // retries with a fresh mask.
                @Override
                public void onFailure(HttpCode httpCode) {
                    LogUtil.log.e("同步聊天室标签失败");
                }
            });
        }
    }

    /**
     * 进入聊天室的时候，setConversation
     */
    public void setConversation(String id) {
        this.conversationId = id;
    }

    public void setCourseId(int courseId){
        this.courseId = courseId;
    }
}
