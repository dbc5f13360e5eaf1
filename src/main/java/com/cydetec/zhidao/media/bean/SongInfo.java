/*
 * A serializable bean for one playable track, with a plain getter and setter per field and two
 * equality checks that decide whether two beans mean the same lesson or the same track. Nothing is
 * validated or derived: every getter returns what was last set or the Java default.
 */
package com.cydetec.zhidao.media.bean;

import java.io.Serializable;

/**
 * Serializable, so the whole bean can travel in a Bundle or an Intent extra; every field type here
 * is itself serializable.
 */
public class SongInfo implements Serializable {
    /**
     * Unset ids stay 0, and the equality checks below treat 0 as an ordinary value.
     */
    private int id;
    private int songId;
    private int courseId;
    private int bookId;
    private int sectionId;
    private int resourceId;
    private int fileId;
    private int albumId;
    private int audioId;
    /**
     * Type codes are kept as raw ints; no meaning is attached to them here.
     */
    private int songType;
    private int sourceType;
    /**
     * String fields start as null, so callers reading them must handle null.
     */
    private String title;
    private String author;
    private String artist;
    private String content;
    private String coverUrl;
    /**
     * The url fields are stored independently; setting one never fills another.
     */
    private String url;
    private String playUrl;
    private String songUrl;
    private String extra;
    /**
     * Raw numbers with no unit conversion or range check; the bean does not relate duration to
     * totalTime.
     */
    private int duration;
    private int totalTime;
    private long time;
    /**
     * Percent fields are ints and progress fields are floats; no setter clamps them, so 150 or -1
     * is stored as given.
     */
    private int percent;
    private int studyPercent;
    private float progress;
    private float playProgress;
    private int refreshState;
    /**
     * Flags default to false, and each changes only through its own setter.
     */
    private boolean audio;
    private boolean completed;
    private boolean done;
    private boolean empty;
    private boolean studyFinished;
    private boolean titleHidden;
    private boolean trial;
    private boolean trialSong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getStudyPercent() {
        return studyPercent;
    }

    public void setStudyPercent(int studyPercent) {
        this.studyPercent = studyPercent;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(float playProgress) {
        this.playProgress = playProgress;
    }

    public int getRefreshState() {
        return refreshState;
    }

    public void setRefreshState(int refreshState) {
        this.refreshState = refreshState;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Returns the stored flag, not whether the bean holds any data.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isStudyFinished() {
        return studyFinished;
    }

    public void setStudyFinished(boolean studyFinished) {
        this.studyFinished = studyFinished;
    }

    public boolean isTitleHidden() {
        return titleHidden;
    }

    public void setTitleHidden(boolean titleHidden) {
        this.titleHidden = titleHidden;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isTrialSong() {
        return trialSong;
    }

    public void setTrialSong(boolean trialSong) {
        this.trialSong = trialSong;
    }

    /** The same lesson of the same course. */
    public boolean isSame(SongInfo other) {
        // Compares courseId and id only; two beans with both at 0 count as the same, and songId is
        // ignored. Example: course 3 id 7 against course 3 id 7 with different song ids is true.
        return other != null && other.courseId == courseId && other.id == id;
    }

    /** The same track: the same song id, or the same lesson when neither has a song id. */
    public boolean isSameSong(SongInfo other) {
        if (other == null) {
            return false;
        }
        // A nonzero song id on either side decides alone: 5 against 5 is true, 5 against 0 is
        // false; only when both are 0 does it fall back to isSame.
        if (songId != 0 || other.songId != 0) {
            return songId == other.songId;
        }
        // Example: both song ids 0, with course 3 id 7 on each side, gives true.
        return isSame(other);
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
