/*
 * Read-only snapshot of the user center header: a nested PersonalUser with id, name, avatar, frame
 * and level, plus account, coupon, card, follow, growth and study counts and several int flags. No
 * field has a setter, so the whole object is only read after it is built.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

/** The header of the user center: the user, the account balance, coupons, study and growth counts. */
public class AppPersonalInfo implements Serializable {
    private PersonalUser user;
    /**
     * myAccount is a double, so the balance is held in binary floating point rather than as an
     * exact decimal.
     */
    private double myAccount;
    private int couponCount;
    private int studyCardCount;
    private int followCount;
    private int followerCount;
    private int growthCurrentMonth;
    private int growthToday;
    private int studyMinToday;
    private int lecturerStar;
    private int companyAuth;
    /**
     * xuexiLabel, companyAuth and lecturerStar are plain ints; nothing here restricts their
     * values.
     */
    private int xuexiLabel;
    /**
     * Field and getter keep the spelling acticityId; renaming the field changes the default
     * serialVersionUID, since the class declares none.
     */
    private int acticityId;

    public PersonalUser getUser() {
        return user;
    }

    public double getMyAccount() {
        return myAccount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public int getStudyCardCount() {
        return studyCardCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getGrowthCurrentMonth() {
        return growthCurrentMonth;
    }

    public int getGrowthToday() {
        return growthToday;
    }

    public int getStudyMinToday() {
        return studyMinToday;
    }

    public int getLecturerStar() {
        return lecturerStar;
    }

    public int getCompanyAuth() {
        return companyAuth;
    }

    public int getXuexiLabel() {
        return xuexiLabel;
    }

    public int getActicityId() {
        return acticityId;
    }

    /** The user as the user center shows it. */
    public static class PersonalUser implements Serializable {
        private long userId;
        private String showName;
        private String avatar;
        private String avatarFrame;
        private int level;

        public long getUserId() {
            return userId;
        }

        public String getShowName() {
            return showName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public int getLevel() {
            return level;
        }
    }
}
