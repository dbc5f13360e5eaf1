/*
 * Gathers what a book page needs into one object: descriptive Strings, several int and boolean
 * status fields, catalogTreeList, courseTags and two comment holders. Each field has an ordinary
 * getter and setter, except lastLearnCatalog, which has only a getter. Lists and objects are null
 * until set, ints 0 and booleans false, with visible the one exception.
 */
package com.cydetec.zhidao.book.model;

import com.cydetec.zhidao.bean.course.CourseCommentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of an e-book (BookApiService.getBookDetail): what the book page shows, whether it has a voice
 * channel (1: it can be listened to in the audio player) and its rating (commentInfo).
 */
public class EBookDetailBean implements Serializable {
    private int id;
    private String name;
    private String author;
    private String coverUrl;
    private String introduction;
    private String info;
    private int voiceChannel;
    private int chosen;
    private int latest;
    private int time;
    private boolean offline;
    /**
     * Starts true, so a new instance, and one filled by a deserializer that runs the no-argument
     * constructor, counts as visible unless set to false.
     */
    private boolean visible = true;
    /**
     * Holds one CourseCommentInfo, while communityCommentInfo carries a total and a list; each is
     * null until set, independently of the other.
     */
    private CourseCommentInfo commentInfo;
    /**
     * Holds only the top-level nodes; deeper chapters are reached through each node's children.
     */
    private List<BookCateLogTreeBean> catalogTreeList;
    private List<BookTagBean> courseTags;
    /**
     * Same name and type as EBookUpdateBean.bright, so the value can be copied across unchanged.
     */
    private String bright;
    private BookCommentInfoBean communityCommentInfo;
    /**
     * Has a getter but no setter here, so other code can only read it; it stays 0 until the field
     * itself is written.
     */
    private int lastLearnCatalog;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getVoiceChannel() {
        return voiceChannel;
    }

    public void setVoiceChannel(int voiceChannel) {
        this.voiceChannel = voiceChannel;
    }

    public int getChosen() {
        return chosen;
    }

    public void setChosen(int chosen) {
        this.chosen = chosen;
    }

    public int getLatest() {
        return latest;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CourseCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CourseCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public int getLastLearnCatalog() {
        return lastLearnCatalog;
    }

    public List<BookCateLogTreeBean> getCatalogTreeList() {
        return catalogTreeList;
    }

    public void setCatalogTreeList(List<BookCateLogTreeBean> catalogTreeList) {
        this.catalogTreeList = catalogTreeList;
    }

    public List<BookTagBean> getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(List<BookTagBean> courseTags) {
        this.courseTags = courseTags;
    }

    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public BookCommentInfoBean getCommunityCommentInfo() {
        return communityCommentInfo;
    }

    public void setCommunityCommentInfo(BookCommentInfoBean communityCommentInfo) {
        this.communityCommentInfo = communityCommentInfo;
    }
}
