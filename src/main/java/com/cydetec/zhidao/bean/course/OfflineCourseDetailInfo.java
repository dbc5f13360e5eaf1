/*
 * Holds the detail of one offline course: descriptive text, a structured address, course and
 * sign-up time windows, seat and check counts, prices and the list of lecturers. The nested
 * AddressV1 and Lecture types are Serializable, so the whole graph serializes together, though the
 * lecturers list serializes only if the assigned List implementation does. Every accessor stores
 * and returns values unchanged.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseDetailInfo implements Serializable {
    private int id;
    private String title;
    private String info;
    private String coverUrl;
    private String suitable;
    /**
     * Null until set, so callers need a null check before reading province, city, county or
     * street.
     */
    private AddressV1 addressV1;
    /**
     * Four long time values form the course window and the sign-up window. Nothing enforces
     * courseBegin before courseEnd or signEnd before courseBegin, and an unset one reads as 0.
     */
    private long courseBegin;
    private long courseEnd;
    private long signBegin;
    private long signEnd;
    /**
     * Links to a live course by id, the counterpart of LiveCourseDetailInfo.courseOfflineId; reads
     * 0 when absent.
     */
    private int liveCourseId;
    /**
     * Reads 0 when never set, the same as the int default, so 0 cannot mark a real order here.
     */
    private int orderId;
    /**
     * number, needCheckNumber and sucCheckNumber are independent counts; sucCheckNumber is not
     * bounded by needCheckNumber here.
     */
    private int number;
    private int needCheckNumber;
    private int sucCheckNumber;
    /**
     * Stored as given with no range check, and not computed from the counts above.
     */
    private int progress;
    /**
     * Both prices are int, so fractional amounts cannot be stored.
     */
    private int price;
    private int vipPrice;
    private int visual;
    /**
     * False both when the user has not applied and when the field was never set.
     */
    private boolean courseApplied;
    /**
     * Lecture entries, in the order the caller sets them; null until set.
     */
    private List<Lecture> lecturers;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public AddressV1 getAddressV1() {
        return addressV1;
    }

    public void setAddressV1(AddressV1 addressV1) {
        this.addressV1 = addressV1;
    }

    public long getCourseBegin() {
        return courseBegin;
    }

    public void setCourseBegin(long courseBegin) {
        this.courseBegin = courseBegin;
    }

    public long getCourseEnd() {
        return courseEnd;
    }

    public void setCourseEnd(long courseEnd) {
        this.courseEnd = courseEnd;
    }

    public long getSignBegin() {
        return signBegin;
    }

    public void setSignBegin(long signBegin) {
        this.signBegin = signBegin;
    }

    public long getSignEnd() {
        return signEnd;
    }

    public void setSignEnd(long signEnd) {
        this.signEnd = signEnd;
    }

    public int getLiveCourseId() {
        return liveCourseId;
    }

    public void setLiveCourseId(int liveCourseId) {
        this.liveCourseId = liveCourseId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNeedCheckNumber() {
        return needCheckNumber;
    }

    public void setNeedCheckNumber(int needCheckNumber) {
        this.needCheckNumber = needCheckNumber;
    }

    public int getSucCheckNumber() {
        return sucCheckNumber;
    }

    public void setSucCheckNumber(int sucCheckNumber) {
        this.sucCheckNumber = sucCheckNumber;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getVisual() {
        return visual;
    }

    public void setVisual(int visual) {
        this.visual = visual;
    }

    public boolean isCourseApplied() {
        return courseApplied;
    }

    public void setCourseApplied(boolean courseApplied) {
        this.courseApplied = courseApplied;
    }

    public List<Lecture> getLecturers() {
        return lecturers;
    }

    public void setLecturers(List<Lecture> lecturers) {
        this.lecturers = lecturers;
    }

    public static class AddressV1 implements Serializable {
        /**
         * The only numeric part of the address; the names beside it are free text and are not
         * checked against this code.
         */
        private int cityCode;
        private String provinceName;
        private String cityName;
        private String countyName;
        /**
         * Street-level text, kept separate from the province, city and county names so a display
         * can join them in any order.
         */
        private String address;

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Holds a lecturer's name, position, icon and introduction. Its id is an int, not the long
     * user id used by SearchLectuerItemInfo.
     */
    public static class Lecture implements Serializable {
        private int id;
        private String name;
        private String position;
        private String iconUrl;
        private String introduction;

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

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
