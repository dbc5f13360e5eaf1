/*
 * Carries the full detail of a single live course: content and schedule, room and conversation
 * identifiers, the lecturer and invited lecturers, pricing including a discount path, and many
 * boolean feature flags. The nested Anchor and LectureInviteListDTO types, with CourseCommentInfo
 * and CourseLimitEnjoy, form an object graph that serializes with the outer object. Apart from the
 * public version field, every member is reached only through plain getters and setters that store
 * values unchanged, so no field is validated or derived from another.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class LiveCourseDetailInfo implements Serializable {
    /**
     * Public and without accessors, unlike every other field here; code reads and writes it
     * directly, and tools that only look at getter and setter pairs will not see it.
     */
    public int version;
    private int id;
    private String code;
    private String title;
    private String introduction;
    private String info;
    private String coverUrl;
    /**
     * A single int rather than a collection, so any tag values it carries are packed into this one
     * number; the class does not decode it.
     */
    private int tags;
    /**
     * roomId, resourceId and topicId are independent int identifiers, while conversationId is a
     * String and may hold non-numeric ids; none of them is checked for zero.
     */
    private int roomId;
    private int resourceId;
    private int topicId;
    private String conversationId;
    /**
     * Links this live course to an offline course by id; 0 is both the default and what an absent
     * link reads as.
     */
    private int courseOfflineId;
    private int liveStatus;
    private long liveBegin;
    private long actualBegin;
    /**
     * Stored as int while the time fields beside it are long, so it is not on the same scale as
     * liveBegin or actualBegin.
     */
    private int breakpoint;
    /**
     * An int code kept apart from bookedNo; setting one does not update the other.
     */
    private int bookingState;
    private int bookedNo;
    private int watchedNo;
    private int watchingNo;
    /**
     * Passed through unchanged, with no lower bound, so 0 or negative values reach callers as
     * given.
     */
    private int commentInterval;
    private int lectureId;
    private String teacherName;
    private String teacherAvatar;
    private String teacherUrl;
    /**
     * A primitive long here, while LectureInviteListDTO uses a boxed Long for the same kind of id,
     * so the main lecturer's id is never null but reads 0 when absent.
     */
    private long teacherUserId;
    private String teacherIntroduction;
    private String avatarFrame;
    /**
     * A String, unlike the numeric price fields, so any arithmetic on it needs parsing first,
     * which fails on non-numeric text.
     */
    private String rewardPrice;
    /**
     * price is int while salePrice and astoreDiscountPrice are double; priceEndTime is a long time
     * value that this class never compares with the current time.
     */
    private int price;
    private int priceType;
    private long priceEndTime;
    private double salePrice;
    /**
     * astoreDiscountPrice and astoreEmployee are separate fields; which price applies to a user is
     * not decided in this class.
     */
    private double astoreDiscountPrice;
    private boolean astoreEmployee;
    /**
     * Nested objects start as null and are not created on demand, so callers must null-check
     * getCommentInfo(), getCourseLimitEnjoy() and getAnchor().
     */
    private CourseCommentInfo commentInfo;
    private CourseLimitEnjoy courseLimitEnjoy;
    private Anchor anchor;
    /**
     * Null until set; each element carries its invited lecturer's own followed flag, independent
     * of this object's followed field.
     */
    private List<LectureInviteListDTO> lectureInviteList;
    /**
     * These twelve boolean flags default to false when never set, so an absent value cannot be
     * told apart from an explicit false.
     */
    private boolean followed;
    private boolean buyOrNot;
    private boolean chatEnabled;
    private boolean collect;
    private boolean like;
    private boolean likeEnabled;
    private boolean offline;
    private boolean review;
    private boolean reward;
    private boolean rewardEnabled;
    private boolean visible;
    private boolean voiceChannel;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getCourseOfflineId() {
        return courseOfflineId;
    }

    public void setCourseOfflineId(int courseOfflineId) {
        this.courseOfflineId = courseOfflineId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public long getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(long liveBegin) {
        this.liveBegin = liveBegin;
    }

    public long getActualBegin() {
        return actualBegin;
    }

    public void setActualBegin(long actualBegin) {
        this.actualBegin = actualBegin;
    }

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

    public int getBookingState() {
        return bookingState;
    }

    public void setBookingState(int bookingState) {
        this.bookingState = bookingState;
    }

    public int getBookedNo() {
        return bookedNo;
    }

    public void setBookedNo(int bookedNo) {
        this.bookedNo = bookedNo;
    }

    public int getWatchedNo() {
        return watchedNo;
    }

    public void setWatchedNo(int watchedNo) {
        this.watchedNo = watchedNo;
    }

    public int getWatchingNo() {
        return watchingNo;
    }

    public void setWatchingNo(int watchingNo) {
        this.watchingNo = watchingNo;
    }

    public int getCommentInterval() {
        return commentInterval;
    }

    public void setCommentInterval(int commentInterval) {
        this.commentInterval = commentInterval;
    }

    public int getLectureId() {
        return lectureId;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherUrl() {
        return teacherUrl;
    }

    public void setTeacherUrl(String teacherUrl) {
        this.teacherUrl = teacherUrl;
    }

    public long getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(long teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public void setTeacherIntroduction(String teacherIntroduction) {
        this.teacherIntroduction = teacherIntroduction;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public void setRewardPrice(String rewardPrice) {
        this.rewardPrice = rewardPrice;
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

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public List<LectureInviteListDTO> getLectureInviteList() {
        return lectureInviteList;
    }

    public void setLectureInviteList(List<LectureInviteListDTO> lectureInviteList) {
        this.lectureInviteList = lectureInviteList;
    }

    /**
     * Uses a get prefix rather than is, as the same flag does in LectureInviteListDTO and
     * SearchLectuerItemInfo, so any code matching accessors by name must expect both styles.
     */
    public boolean getFollowed() {
        return followed;
    }
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isBuyOrNot() {
        return buyOrNot;
    }

    public void setBuyOrNot(boolean buyOrNot) {
        this.buyOrNot = buyOrNot;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isLikeEnabled() {
        return likeEnabled;
    }

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isReview() {
        return review;
    }

    public void setReview(boolean review) {
        this.review = review;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public void setRewardEnabled(boolean rewardEnabled) {
        this.rewardEnabled = rewardEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVoiceChannel() {
        return voiceChannel;
    }

    public void setVoiceChannel(boolean voiceChannel) {
        this.voiceChannel = voiceChannel;
    }

    /**
     * Keeps userId as a String, whereas the teacher ids elsewhere in this class are numeric.
     */
    public static class Anchor implements Serializable {
        private String userId;
        private String showName;
        private String avatar;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * One invited lecturer. It mirrors the outer lecturer fields but names its id lecturerId
     * rather than lectureId.
     */
    public static class LectureInviteListDTO implements Serializable {
        private int lecturerId;
        private String teacherName;
        private String teacherAvatar;
        private String teacherUrl;
        /**
         * A boxed Long, so it can be null; assigning getTeacherUserId() to a long unboxes it and
         * throws NullPointerException when unset.
         */
        private Long teacherUserId;
        private String teacherIntroduction;
        private String avatarFrame;
        /**
         * Per-lecturer follow state, read through getFollowed() as in the outer class.
         */
        private boolean followed;

        public int getLecturerId() {
            return lecturerId;
        }

        public void setLecturerId(int lecturerId) {
            this.lecturerId = lecturerId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public void setTeacherAvatar(String teacherAvatar) {
            this.teacherAvatar = teacherAvatar;
        }

        public String getTeacherUrl() {
            return teacherUrl;
        }

        public void setTeacherUrl(String teacherUrl) {
            this.teacherUrl = teacherUrl;
        }

        public Long getTeacherUserId() {
            return teacherUserId;
        }

        public void setTeacherUserId(Long teacherUserId) {
            this.teacherUserId = teacherUserId;
        }

        public String getTeacherIntroduction() {
            return teacherIntroduction;
        }

        public void setTeacherIntroduction(String teacherIntroduction) {
            this.teacherIntroduction = teacherIntroduction;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }

        public boolean getFollowed() {
            return followed;
        }
        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
