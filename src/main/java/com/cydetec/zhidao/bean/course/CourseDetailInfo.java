/*
 * Models the course detail response as one Serializable tree. The outer object holds a Course, the
 * user's resource list, comment info, fight data and three flags; Course in turn holds categories,
 * recent learners and sections, and each section owns its resources. All types are nested static
 * classes with private fields and plain accessors, so the caller fills them through setters and
 * reads back the same references. Nothing runs on set or get, so any consistency between the
 * nested parts, such as section ids repeated in several types, is left to the code that fills and
 * reads the object.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts as null, 0 or false, so an absent value reads as 0 or false rather than
 * failing; callers cannot tell an absent count or flag from a real zero or false.
 */
public class CourseDetailInfo implements Serializable {
    private Course appCourse;
    /**
     * Each entry carries resource and section ids with a progress value; the list keeps the order
     * and any duplicates the setter received.
     */
    private List<MyResource> appMyResourceList;
    /**
     * Separate from the commentInfo field inside Course; setting one never updates the other, so
     * the two can hold different CourseCommentInfo objects.
     */
    private CourseCommentInfo commentInfo;
    private FightInfo fight;
    /**
     * Each FightBestInfo holds its own id, name, photo URL and float score; nothing here sorts the
     * list, so it keeps whatever order was set.
     */
    private List<FightBestInfo> fightBestList;
    /**
     * Independent of FightInfo.questionCount on fight; the two ints are never compared or synced
     * here.
     */
    private int fightQuestionCount;
    /**
     * Any int is accepted; this class gives no meaning to particular values.
     */
    private int fightStatus;
    /**
     * The three flags are independent and no combination is rejected; for example, inMyCourses can
     * be true while freeOrHasBuy is false.
     */
    private boolean available;
    private boolean freeOrHasBuy;
    private boolean inMyCourses;

    public Course getAppCourse() {
        return appCourse;
    }

    public void setAppCourse(Course appCourse) {
        this.appCourse = appCourse;
    }

    public List<MyResource> getAppMyResourceList() {
        return appMyResourceList;
    }

    public void setAppMyResourceList(List<MyResource> appMyResourceList) {
        this.appMyResourceList = appMyResourceList;
    }

    public CourseCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CourseCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public FightInfo getFight() {
        return fight;
    }

    public void setFight(FightInfo fight) {
        this.fight = fight;
    }

    public List<FightBestInfo> getFightBestList() {
        return fightBestList;
    }

    public void setFightBestList(List<FightBestInfo> fightBestList) {
        this.fightBestList = fightBestList;
    }

    public int getFightQuestionCount() {
        return fightQuestionCount;
    }

    public void setFightQuestionCount(int fightQuestionCount) {
        this.fightQuestionCount = fightQuestionCount;
    }

    public int getFightStatus() {
        return fightStatus;
    }

    public void setFightStatus(int fightStatus) {
        this.fightStatus = fightStatus;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isFreeOrHasBuy() {
        return freeOrHasBuy;
    }

    public void setFreeOrHasBuy(boolean freeOrHasBuy) {
        this.freeOrHasBuy = freeOrHasBuy;
    }

    public boolean isInMyCourses() {
        return inMyCourses;
    }

    public void setInMyCourses(boolean inMyCourses) {
        this.inMyCourses = inMyCourses;
    }

    /**
     * Core of the detail tree. Besides scalar text and counters, it links to its own comment info,
     * a CourseLimitEnjoy, categories and recent learners. Its sectionV1List is the only path here
     * from a course to its sections and their resources.
     */
    public static class Course implements Serializable {
        private int id;
        private String name;
        private String coverUrl;
        private String introduction;
        private String info;
        private String news;
        private String buyNotice;
        private String teacher;
        /**
         * Stored as a long, so values above 2147483647 fit; this class does not say what unit it
         * holds.
         */
        private long ctime;
        /**
         * articleCount, videoNum, buyCount and learningCount are plain ints with no bounds; a
         * negative value set by a caller is stored as is.
         */
        private int articleCount;
        private int videoNum;
        private int buyCount;
        private int learningCount;
        private String lecturerName;
        private String lecturerAvatar;
        private String lecturerIntro;
        /**
         * Kept as a long, like userId in LearningUser, while most other ids in this file are int.
         */
        private long lecturerJumpUserId;
        /**
         * price is an int but salePrice is a double, so salePrice can hold a fraction such as 9.9
         * that price cannot; neither is derived from the other here.
         */
        private int price;
        private int priceType;
        /**
         * A long like ctime; no check ties it to ctime or to the current time.
         */
        private long priceEndTime;
        private double salePrice;
        private boolean followed;
        /**
         * The course's own CourseCommentInfo, distinct from CourseDetailInfo.commentInfo.
         */
        private CourseCommentInfo commentInfo;
        /**
         * Null until set, so readers must check for null before calling isLimitEnjoy or the begin
         * and end getters.
         */
        private CourseLimitEnjoy courseLimitEnjoy;
        private List<Category> categoryList;
        /**
         * Each LearningUser carries only a long userId and an avatar string.
         */
        private List<LearningUser> recentLearningUsers;
        /**
         * Each Section holds its own resource list, so reaching a resource takes two steps:
         * sectionV1List, then getResourceList on a section.
         */
        private List<Section> sectionV1List;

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

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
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

        public int getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(int videoNum) {
            this.videoNum = videoNum;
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

        public String getLecturerAvatar() {
            return lecturerAvatar;
        }

        public void setLecturerAvatar(String lecturerAvatar) {
            this.lecturerAvatar = lecturerAvatar;
        }

        public String getLecturerIntro() {
            return lecturerIntro;
        }

        public void setLecturerIntro(String lecturerIntro) {
            this.lecturerIntro = lecturerIntro;
        }

        public long getLecturerJumpUserId() {
            return lecturerJumpUserId;
        }

        public void setLecturerJumpUserId(long lecturerJumpUserId) {
            this.lecturerJumpUserId = lecturerJumpUserId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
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

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public CourseCommentInfo getCommentInfo() {
            return commentInfo;
        }

        public void setCommentInfo(CourseCommentInfo commentInfo) {
            this.commentInfo = commentInfo;
        }

        public CourseLimitEnjoy getCourseLimitEnjoy() {
            return courseLimitEnjoy;
        }

        public void setCourseLimitEnjoy(CourseLimitEnjoy courseLimitEnjoy) {
            this.courseLimitEnjoy = courseLimitEnjoy;
        }

        public List<Category> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;
        }

        public List<LearningUser> getRecentLearningUsers() {
            return recentLearningUsers;
        }

        public void setRecentLearningUsers(List<LearningUser> recentLearningUsers) {
            this.recentLearningUsers = recentLearningUsers;
        }

        /**
         * Returns the stored list itself, so adding or removing sections through it changes this
         * Course.
         */
        public List<Section> getSectionV1List() {
            return sectionV1List;
        }

        public void setSectionV1List(List<Section> sectionV1List) {
            this.sectionV1List = sectionV1List;
        }
    }

    /**
     * Minimal id and name pair, held in Course.categoryList.
     */
    public static class Category implements Serializable {
        private int id;
        private String name;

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
    }

    /**
     * Entry of fightBestList; score is a float, so a value such as 87.5 keeps its fraction.
     */
    public static class FightBestInfo implements Serializable {
        private int id;
        private String name;
        private String photoUrl;
        private float score;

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

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    /**
     * Used both by the outer fight field and by each Section.fightInfo, so one type describes
     * either level.
     */
    public static class FightInfo implements Serializable {
        private int id;
        private String name;
        private String introduction;
        /**
         * questionCount lives here and also, separately, as fightQuestionCount on the outer
         * object.
         */
        private int questionCount;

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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }
    }

    /**
     * Element of Course.recentLearningUsers; userId is a long.
     */
    public static class LearningUser implements Serializable {
        private long userId;
        private String avatar;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Element of appMyResourceList; progress is an int with no range check, so nothing here clamps
     * it to any bound.
     */
    public static class MyResource implements Serializable {
        private int resourceId;
        /**
         * This sectionId and SectionResource.sectionId are separate ints; nothing here checks that
         * either refers to a section that exists in sectionV1List.
         */
        private int sectionId;
        private int progress;

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Holds an originalUrl with small and large suffix strings; this class never combines them, so
     * any URL built from them is formed by the caller.
     */
    public static class PicInfo implements Serializable {
        private String originalUrl;
        private String smallSuffix;
        private String largeSuffix;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getSmallSuffix() {
            return smallSuffix;
        }

        public void setSmallSuffix(String smallSuffix) {
            this.smallSuffix = smallSuffix;
        }

        public String getLargeSuffix() {
            return largeSuffix;
        }

        public void setLargeSuffix(String largeSuffix) {
            this.largeSuffix = largeSuffix;
        }
    }

    /**
     * A section has an id, a name, an int type, an optional FightInfo and its own list of
     * SectionResource.
     */
    public static class Section implements Serializable {
        private int id;
        private String name;
        private int type;
        /**
         * Null unless set; nothing here ties its presence to type.
         */
        private FightInfo fightInfo;
        private List<SectionResource> resourceList;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public FightInfo getFightInfo() {
            return fightInfo;
        }

        public void setFightInfo(FightInfo fightInfo) {
            this.fightInfo = fightInfo;
        }

        public List<SectionResource> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<SectionResource> resourceList) {
            this.resourceList = resourceList;
        }
    }

    /**
     * Leaf of the detail tree, held in Section.resourceList and also wrapped by
     * CourseDetailContentsInfo.
     */
    public static class SectionResource implements Serializable {
        private int id;
        /**
         * Repeats the owning section's id, but nothing keeps it equal to the id of the Section
         * that lists this resource.
         */
        private int sectionId;
        private String name;
        private int type;
        /**
         * time, realPlay, free, beCalled, learningCount and fileId are plain ints stored
         * unchanged; free and beCalled are ints rather than booleans, so any int value can be set.
         */
        private int time;
        private int realPlay;
        private int free;
        private int beCalled;
        private int learningCount;
        private int fileId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getRealPlay() {
            return realPlay;
        }

        public void setRealPlay(int realPlay) {
            this.realPlay = realPlay;
        }

        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public int getBeCalled() {
            return beCalled;
        }

        public void setBeCalled(int beCalled) {
            this.beCalled = beCalled;
        }

        public int getLearningCount() {
            return learningCount;
        }

        public void setLearningCount(int learningCount) {
            this.learningCount = learningCount;
        }

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }
    }
}
