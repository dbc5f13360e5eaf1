/*
 * Carries the profile of one chat contact, either a staff member or an app user, between Android
 * components and to and from JSON. Fields marked @Expose are the ones Gson reads and writes when
 * it is built to skip unannotated fields. writeToParcel and the Parcel constructor copy a separate
 * fixed subset of fields in one shared order, and CREATOR links that constructor to Android's
 * Parcelable machinery. The three nested Serializable classes hold linked sub-records; they are
 * inner classes, so each instance needs an enclosing AgentInfoVo.
 */
package com.ke.live.ixmerix.tools.test.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AgentInfoVo implements Parcelable, Serializable {

    public static final String TAG = "AgentInoVo";
    public static final String SEX_MAN = "M";
    public static final String SEX_FEMALE = "F";
    public static final String POSITION_MANAGER = "765";          // 店长
    public static final String POSITION_BUY = "761";              // 买卖置业顾问
    public static final String POSITION_RENT = "784";             // 租房资深置业顾问

    public static final String POSITION_RENT_MANAGER = "764";     // 租房店长
    public static final String POSITION_SUM = "785";              // 大区副总
    public static final int BATTLE_TEAM_NOT_OPEN = -1;//未开启组队功能
    public static final int BATTLE_TEAM_NO_IN = 0;//未加入组队
    public static final int BATTLE_TEAM_ALREADY_IN = 1;//已加入组队
    /**
     * Same numbers as USER_TYPE.cydetec_agent and cydetec_user and as the codes noted on the type
     * field.
     */
    public static final int TYPE_WORKMATE = 1;
    public static final int TYPE_CUSTOMER = 2;


    /**
     * 当前微聊对象的角色类型 例如当前微聊的是一个客户，该值为USER_TYPE.cydetec_user
     */
    public interface USER_TYPE {
        // 店内同事
        int cydetec_agent = 1;
        // app用户
        int cydetec_user = 2;
    }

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
    public int type; // 用户类型: 1 代表是店内员工； 2 代表是用户
    public int verifyStatus;
    @Expose
    public boolean isAccompany;
    /**
     * Kept as an int rather than a boolean, so it is parcelled with writeInt and any value other
     * than 0 or 1 passes through unchanged.
     */
    @Expose
    public int isOnline;//代表是否在线: 0 代表离线； 1 代表在线
    /**
     * avatarHD and houseSurvey are neither exposed nor parcelled, so both come back null after a
     * Parcel round trip.
     */
    public String avatarHD;
    public boolean self;
    public HouseBean houseSurvey;
    public String email;
    public String addInfo;
    /**
     * 黑名单状态 {true : 黑名单; false : 非黑名单}
     */
    public boolean blockStatus;

    public boolean unMarkVocation;
    public String displayMobile;
    public String remark;
    public String firstChatTime;
    /**
     * Exposed to Gson but not written to the Parcel, so it is null on an unparcelled copy even
     * when the original had it; the same holds for customer_detail_url.
     */
    @Expose
    public StoreInfo storeInfo;
    @Expose
    public String customer_detail_url;
    @Expose
    public int showCnt;//大客过访数
    @Expose
    public int dealCnt;
    @Expose
    public String taskExp;
    @Expose
    public int taskLevel;
    @Expose
    public String taskLevelTitle;
    @Expose
    public int taskStoreRank;
    @Expose
    public String taskHomepageUrl;
    @Expose
    public boolean isModifyAvatar;//是否能修改头像
    @Expose
    public int battleTeamStatus;
    @Expose
    public String battleTeamText;


    /**
     * Neither exposed nor parcelled; only Java serialization keeps it.
     */
    public RelationShip relationship;


    public String directManagerId;
    public String directManagerName;
    public String orgCode;
    public String compName;
    public String officeAddress;


    /**
     * Non-static inner class: creating one directly needs an enclosing AgentInfoVo instance, and
     * serializing it also pulls in that enclosing object.
     */
    public class HouseBean implements Serializable {
        public String surveyUrl;
        public String roomCnt;
        public String priceChange;
        public String bizcircleName;
    }

    public class RelationShip implements Serializable {
        public String text;
        public String url;
    }

    public class StoreInfo implements Serializable {
        /**
         * Named values 1 and -1; a status that was never set reads 0, which matches neither.
         */
        public final static int OPEN = 1;
        public final static int CLOSE = -1;
        public int status;
        public String text;
        public String url;
    }

    public AgentInfoVo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor must read the same types in the
        // same order. Adding a field means inserting its write here and the matching read at the
        // same position there, or every later field is read from the wrong offset.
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
        // Booleans go out as a single byte, 1 or 0, and are read back with != 0, so any nonzero
        // byte becomes true.
        dest.writeByte(this.isAccompany ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOnline);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeString(this.addInfo);
        dest.writeByte(this.blockStatus ? (byte) 1 : (byte) 0);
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
     * Mirrors writeToParcel read for read; fields not in that sequence keep their Java defaults
     * (null, 0 or false).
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
     * Android looks up a public static field with exactly this name to rebuild instances; newArray
     * only allocates, so its slots start as null.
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
}
