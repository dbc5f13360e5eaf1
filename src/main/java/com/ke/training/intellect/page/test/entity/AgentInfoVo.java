/*
 * Holds one agent's or contact's profile as plain public fields. It can travel between Android
 * components as a Parcelable, and it can also go through Java serialization and Gson.
 * writeToParcel and the Parcel constructor must stay in exact step, writing and reading the same
 * fields in the same order and with the same types; CREATOR routes all unparcelling through that
 * constructor. Fields that the layout leaves out, among them relationship, houseSurvey, storeInfo,
 * verifyStatus, avatarHD and customer_detail_url, come back from a parcel at their Java defaults.
 */
package com.ke.training.intellect.page.test.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 经纪人信息实体
 */

public class AgentInfoVo implements Parcelable, Serializable {

    /**
     * These codes are strings, so compare them with equals rather than ==.
     */
    public static final String POSITION_BUY = "761";
    public static final String POSITION_MANAGER = "765";
    public static final String POSITION_RENT_MANAGER = "764";
    public static final String POSITION_RENT = "784";
    public static final String POSITION_SUM="785";
    public static final String SEX_MAN = "M";
    public static final String SEX_FEMALE = "F";
    public static final String TAG = "AgentInoVo";
    public static final int TYPE_WORKMATE = 1;
    public static final int TYPE_CUSTOMER = 2;
    @Expose
    public String token;
    @Expose
    public String usercode;
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String sex;
    @Expose
    public String mobile;
    @Expose
    public String homePhone;
    @Expose
    public String compPhone;
    @Expose
    public String avatar;
    @Expose
    public String orgName;
    @Expose
    public String positionCode;
    @Expose
    public String positionName;
    @Expose
    public String level;
    @Expose
    public String compCode;
    @Expose
    public String cityCode;
    @Expose
    public String cityName;
    @Expose
    public String customer_detail_url;
    /**
     * 是否在线, 0为不在线, 1为在线
     */
    @Expose
    public int isOnline;

    /**
     * This field is not written to the parcel, so a parcelled copy has relationship set to null.
     */
    public RelationShip relationship;

    /**
     * 1 同事, 2 客户
     */
    @Expose
    public int type;
    /**
     * 退出同行后 true 展示同行弹窗， false 展示绿色 toast
     */
    @Expose
    public boolean isAccompany;

    public boolean self;
    /**
     * 用于跳转到个人页面
     */
    public String displayMobile;

    public String officeAddress;

    /**
     * Like relationship, this field is not part of the parcel layout.
     */
    public HouseBean houseSurvey;

    public String remark;

    /**
     * 用户详情实名认证等级
     * 10-7身份被识别，未认证
     * 6-2 已认证
     */
    public int verifyStatus;

    /**
     * 用于大图浏览页面
     */
    public String avatarHD;

    /**
     * 最近接待时间
     */
    public String firstChatTime;

    public String email;

    public String addInfo;

    /**
     * 认证状态   1. 不显示铲子icon， 2， 任务等级，3，任务分值
     */
    @Expose
    public int showCnt;

    @Expose
    public int dealCnt;

    /**
     * 任务分值
     */
    @Expose
    public String taskExp;

    @Expose
    public int taskLevel;

    @Expose
    public String taskLevelTitle;

    @Expose
    public int taskStoreRank;

    /**
     * This field is exposed to Gson but not parcelled, so storeInfo arrives as null after a trip
     * through a parcel.
     */
    @Expose
    public StoreInfo storeInfo;

    @Expose
    public String taskHomepageUrl;

    @Expose
    public boolean isModifyAvatar;

    /**
     * 作战小组状态：-1未开放、0未加入作战小组、1，已加入小组、2，退队、已拉黑、不是队员
     */
    @Expose
    public int battleTeamStatus;

    @Expose
    public String battleTeamText;

    /**
     * 1: 链家经纪人，2：链家用户
     */
    public interface USER_TYPE {
        /**
         * 链家经纪人
         */
        int cydetec_agent = 1;

        /**
         * 链家用户
         */
        int cydetec_user = 2;
    }

    /**
     * 屏蔽状态
     */
    public boolean blockStatus;

    /**
     * 作战小组未开放
     */
    public static final int BATTLE_TEAM_NOT_OPEN = -1;

    /**
     * 未加入过作战小组
     */
    public static final int BATTLE_TEAM_NO_IN = 0;

    /**
     * 已加入作战小组
     */
    public static final int BATTLE_TEAM_ALREADY_IN = 1;

    public String directManagerId;
    public String directManagerName;

    /**
     * 组织code
     */
    public String orgCode;

    public String compName;//公司名称

    /**
     * No file descriptors are written, so the contents mask is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the writes below defines the parcel layout. Any field that is added, removed or
     * moved here must change the Parcel constructor in the same way, or later reads pick up the
     * wrong values. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.usercode);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.mobile);
        dest.writeString(this.homePhone);
        dest.writeString(this.compPhone);
        dest.writeString(this.avatar);
        dest.writeString(this.orgName);
        dest.writeString(this.positionCode);
        dest.writeString(this.positionName);
        dest.writeString(this.level);
        dest.writeString(this.compCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeInt(this.type);
        // Booleans are written as one byte, 1 for true and 0 for false, and reading treats any
        // nonzero byte as true.
        dest.writeByte(this.isAccompany ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOnline);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeString(this.addInfo);
        dest.writeByte(this.blockStatus ? (byte) 1 : (byte) 0);
        // unMarkVocation is declared near the end of the class, but in the layout it sits here,
        // between blockStatus and displayMobile.
        dest.writeByte(this.unMarkVocation ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayMobile);
        dest.writeString(this.firstChatTime);
        dest.writeString(this.remark);
        dest.writeInt(this.showCnt);
        dest.writeInt(this.dealCnt);
        dest.writeString(this.taskExp);
        dest.writeInt(this.taskLevel);
        dest.writeString(this.taskLevelTitle);
        dest.writeInt(this.taskStoreRank);
        dest.writeString(this.taskHomepageUrl);
        dest.writeByte(this.isModifyAvatar ? (byte) 1 : (byte) 0);
        dest.writeInt(this.battleTeamStatus);
        dest.writeString(this.battleTeamText);
        dest.writeString(this.directManagerId);
        dest.writeString(this.directManagerName);
        dest.writeString(this.orgCode);
        dest.writeString(this.compName);
        dest.writeString(this.officeAddress);
    }

    /**
     * A no-argument constructor for Gson and for callers that set the public fields directly;
     * every field starts as null, zero or false.
     */
    public AgentInfoVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; for example, the fourth
     * string read is name because name was the fourth string written.
     */
    protected AgentInfoVo(Parcel in) {
        this.token = in.readString();
        this.usercode = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.mobile = in.readString();
        this.homePhone = in.readString();
        this.compPhone = in.readString();
        this.avatar = in.readString();
        this.orgName = in.readString();
        this.positionCode = in.readString();
        this.positionName = in.readString();
        this.level = in.readString();
        this.compCode = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.type = in.readInt();
        this.isAccompany = in.readByte() != 0;
        this.isOnline = in.readInt();
        this.self = in.readByte() != 0;
        this.email = in.readString();
        this.addInfo = in.readString();
        this.blockStatus = in.readByte() != 0;
        this.unMarkVocation = in.readByte() != 0;
        this.displayMobile = in.readString();
        this.firstChatTime = in.readString();
        this.remark = in.readString();
        this.showCnt = in.readInt();
        this.dealCnt = in.readInt();
        this.taskExp = in.readString();
        this.taskLevel = in.readInt();
        this.taskLevelTitle = in.readString();
        this.taskStoreRank = in.readInt();
        this.taskHomepageUrl = in.readString();
        this.isModifyAvatar = in.readByte() != 0;
        this.battleTeamStatus = in.readInt();
        this.battleTeamText = in.readString();
        this.directManagerId = in.readString();
        this.directManagerName = in.readString();
        this.orgCode = in.readString();
        this.compName = in.readString();
        this.officeAddress = in.readString();
    }

    /**
     * Android finds this static field by its name to rebuild instances from a parcel, and newArray
     * supplies typed arrays of them.
     */
    public static final Creator<AgentInfoVo> CREATOR = new Creator<AgentInfoVo>() {
        @Override
        public AgentInfoVo createFromParcel(Parcel source) {
            return new AgentInfoVo(source);
        }

        @Override
        public AgentInfoVo[] newArray(int size) {
            return new AgentInfoVo[size];
        }
    };

    /**
     * This is an inner, non-static class, so each instance needs an enclosing AgentInfoVo.
     */
    public class HouseBean implements Serializable {
        public String roomCnt;
        public String priceChange;
        public String bizcircleName;
        public String surveyUrl;
    }

    public boolean unMarkVocation;
    public class StoreInfo implements Serializable {
        /**
         * These are the named status values; a status of 0, the default, matches neither of them.
         */
        public static final int CLOSE = -1;
        public static final int OPEN = 1;
        public  int status ;
        public  String text;
        public  String url ;
    }

    public class RelationShip implements Serializable {
        public String text;
        public String url;
    }

}
