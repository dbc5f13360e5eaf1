/*
 * Holds one section of an audio course with its id, title, info and the list of its lessons; all
 * fields are settable.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class AudioSectionInfo implements Serializable {
    private int id;
    private String title;
    private String info;
    /**
     * voiceArticleList defaults to null and is stored and returned by reference, so check for null
     * before walking it.
     */
    private List<AudioLessonInfo> voiceArticleList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<AudioLessonInfo> getVoiceArticleList() {
        return voiceArticleList;
    }

    public void setVoiceArticleList(List<AudioLessonInfo> voiceArticleList) {
        this.voiceArticleList = voiceArticleList;
    }
}
