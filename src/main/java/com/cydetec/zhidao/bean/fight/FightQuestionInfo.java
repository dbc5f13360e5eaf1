/*
 * Turns one question of a fight into items for the fight conversation list. toLeftQuestionInfo
 * yields the question bubble. toRightAudioAnswerInfo yields the user's stored answer, marked to be
 * downloaded first. toImprovementSuggestionInfo yields the suggestion or null. Each call builds a
 * new object, so state set on one result does not reach the others or this question.
 */
package com.cydetec.zhidao.bean.fight;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.ImprovementSuggestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.module.fight.state.AudioState;
import java.io.Serializable;

/** A question of a fight; in a reviewed fight also the user's answer and the suggestion. */
public class FightQuestionInfo implements Serializable {
    private int id;
    private String content;
    private int duration;
    private String fileId;
    private String url;
    private int audioDuration;
    private String suggestion;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public QuestionInfo toLeftQuestionInfo() {
        // Only id, content and duration are passed on; fileId, url, audioDuration and the
        // suggestion are not part of the question item.
        return new QuestionInfo(id, content, duration);
    }

    /** The user's stored answer, to be downloaded before it plays. */
    public AudioAnswerInfo toRightAudioAnswerInfo() {
        AudioAnswerInfo answer = new AudioAnswerInfo();
        answer.setQuestionId(id);
        answer.setFileId(fileId);
        answer.setNetDownloadPath(url);
        answer.setAudioDuration(audioDuration);
        // Only the download url and fileId are known here, so localFilePath is never set and stays
        // null on the returned answer.
        answer.setState(AudioState.WAITING_DOWNLOAD);
        return answer;
    }

    /** Null when the reviewer left no suggestion. */
    public ImprovementSuggestionInfo toImprovementSuggestionInfo() {
        // An empty string counts as no suggestion, just as null does: both "" and null give null.
        // A caller adding items to the list must skip a null result.
        return suggestion == null || suggestion.isEmpty() ? null : new ImprovementSuggestionInfo(suggestion);
    }
}
