/*
 * Describes one audio course as a mutable holder: text and cover fields, counts, lecturer details,
 * ratings, two community blocks, price fields and a tree of sections that each hold their lessons.
 * Every field has a plain getter and setter. The list and object fields store the references they
 * are given, so changes made elsewhere to those objects show here. The only logic is
 * isFreeOrHasBuy, which combines the free flag, the price and the bought flag.
 */
package com.cydetec.zhidao.bean.course;

import com.cydetec.zhidao.bean.commentAndNote.CommunityCommentInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class AudioCourseDetailInfo implements Serializable {
    /**
     * id is an int while lecturerJumpUserId is a long; narrowing a long to int when moving ids
     * between holders loses the high bits.
     */
    private int id;
    private String code;
    private String title;
    private String introduction;
    private String info;
    private String news;
    private String buyNotice;
    private String coverUrl;
    /**
     * coverUrl2 is a second cover address kept apart from coverUrl; nothing here falls back from
     * one to the other.
     */
    private String coverUrl2;
    /**
     * ctime is a long, so values above the int limit of 2,147,483,647 fit without overflow.
     */
    private long ctime;
    /**
     * These two counts are stored independently; no check keeps updatedArticleCount at or below
     * articleCount.
     */
    private int articleCount;
    private int updatedArticleCount;
    private int buyCount;
    private int learningCount;
    private String lecturerName;
    private String lecturerAvater;
    private String lecturerIntroduction;
    private long lecturerJumpUserId;
    /**
     * score can hold a fraction such as 4.5, while myScore holds only whole numbers; neither is
     * computed from stars here.
     */
    private int myScore;
    private float score;
    private List<CourseCommentInfo.Star> stars;
    private CourseCommentInfo commentInfo;
    /**
     * Both blocks share the CommunityCommentInfo type, so each carries its own total and its own
     * list of CourseCommentInfo entries.
     */
    private CommunityCommentInfo communityCommentInfo;
    private CommunityCommentInfo communityNoteInfo;
    private CourseLimitEnjoy courseLimitEnjoy;
    /**
     * price, salePrice and astoreDiscountPrice are doubles, so sums such as 0.1 + 0.2 give
     * 0.30000000000000004; round them before comparing or showing them.
     */
    private double price;
    private int priceType;
    /**
     * priceEndTime is kept as given; no code here compares it with the current time or switches
     * between price and salePrice.
     */
    private long priceEndTime;
    private double salePrice;
    private double astoreDiscountPrice;
    private boolean astoreEmployee;
    /**
     * sectionList is the root of a two-level tree: each AudioSectionInfo holds its
     * voiceArticleList of AudioLessonInfo. Reaching a lesson means walking both lists, and either
     * list may be null.
     */
    private List<AudioSectionInfo> sectionList;
    /**
     * All the flags from here on default to false, so a holder that was never filled reads as not
     * bought, not free and not visible.
     */
    private boolean audition;
    private boolean buyOrNot;
    private boolean enableComment;
    private boolean followed;
    private boolean free;
    private boolean offline;
    private boolean startLearn;
    private boolean visible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getBuyNotice() {
        return buyNotice;
    }

    public void setBuyNotice(String buyNotice) {
        this.buyNotice = buyNotice;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl2() {
        return coverUrl2;
    }

    public void setCoverUrl2(String coverUrl2) {
        this.coverUrl2 = coverUrl2;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getUpdatedArticleCount() {
        return updatedArticleCount;
    }

    public void setUpdatedArticleCount(int updatedArticleCount) {
        this.updatedArticleCount = updatedArticleCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getLecturerAvater() {
        return lecturerAvater;
    }

    public void setLecturerAvater(String lecturerAvater) {
        this.lecturerAvater = lecturerAvater;
    }

    public String getLecturerIntroduction() {
        return lecturerIntroduction;
    }

    public void setLecturerIntroduction(String lecturerIntroduction) {
        this.lecturerIntroduction = lecturerIntroduction;
    }

    public long getLecturerJumpUserId() {
        return lecturerJumpUserId;
    }

    public void setLecturerJumpUserId(long lecturerJumpUserId) {
        this.lecturerJumpUserId = lecturerJumpUserId;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<CourseCommentInfo.Star> getStars() {
        return stars;
    }

    public void setStars(List<CourseCommentInfo.Star> stars) {
        this.stars = stars;
    }

    public CourseCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CourseCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public CommunityCommentInfo getCommunityCommentInfo() {
        return communityCommentInfo;
    }

    public void setCommunityCommentInfo(CommunityCommentInfo communityCommentInfo) {
        this.communityCommentInfo = communityCommentInfo;
    }

    public CommunityCommentInfo getCommunityNoteInfo() {
        return communityNoteInfo;
    }

    public void setCommunityNoteInfo(CommunityCommentInfo communityNoteInfo) {
        this.communityNoteInfo = communityNoteInfo;
    }

    public CourseLimitEnjoy getCourseLimitEnjoy() {
        return courseLimitEnjoy;
    }

    public void setCourseLimitEnjoy(CourseLimitEnjoy courseLimitEnjoy) {
        this.courseLimitEnjoy = courseLimitEnjoy;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public long getPriceEndTime() {
        return priceEndTime;
    }

    public void setPriceEndTime(long priceEndTime) {
        this.priceEndTime = priceEndTime;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getAstoreDiscountPrice() {
        return astoreDiscountPrice;
    }

    public void setAstoreDiscountPrice(double astoreDiscountPrice) {
        this.astoreDiscountPrice = astoreDiscountPrice;
    }

    public boolean isAstoreEmployee() {
        return astoreEmployee;
    }

    public void setAstoreEmployee(boolean astoreEmployee) {
        this.astoreEmployee = astoreEmployee;
    }

    public List<AudioSectionInfo> getSectionList() {
        return sectionList;
    }

    /**
     * Stores the list itself, so a section added to that list later also appears in what
     * getSectionList returns.
     */
    public void setSectionList(List<AudioSectionInfo> sectionList) {
        this.sectionList = sectionList;
    }

    public boolean isAudition() {
        return audition;
    }

    public void setAudition(boolean audition) {
        this.audition = audition;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isStartLearn() {
        return startLearn;
    }

    public void setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A course that costs nothing or that the user has bought. */
    public boolean isFreeOrHasBuy() {
        // Short-circuits from left to right: a true free returns at once. Otherwise price == 0 is
        // an exact double test, so 0.0 and -0.0 match but 0.001 does not, and buyOrNot decides
        // last. Example: free false, price 9.9 and buyOrNot false give false, while the same
        // values with price 0 give true. salePrice, astoreDiscountPrice and astoreEmployee are not
        // consulted, so a salePrice of 0 alone does not count.
        return free || price == 0 || buyOrNot;
    }
}
