/*
 * Builds the sign-up page's data from an OfflineCourseDetailInfo through the static create. It
 * copies the id, title, suitable text, cover and begin time, and joins the address parts into one
 * place string. With no setters, create is the only method here that fills the fields.
 */
package com.cydetec.zhidao.bean.order;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.course.OfflineCourseDetailInfo;

import java.io.Serializable;

/**
 * What the sign-up page of a free offline course shows: handed from the course detail as JSON
 * ("course_detail_offline").
 */
public class SignUpInfo implements Serializable {
    private int id;
    private String courseTitle;
    private String coursePlace;
    private String suitable;
    private String courseImageUrl;
    private long courseBeginTime;

    public static SignUpInfo create(OfflineCourseDetailInfo info) {
        SignUpInfo signUpInfo = new SignUpInfo();
        // info must not be null, since this first call on it would throw a NullPointerException.
        signUpInfo.id = info.getId();
        signUpInfo.courseTitle = info.getTitle();
        signUpInfo.suitable = info.getSuitable();
        signUpInfo.courseImageUrl = info.getCoverUrl();
        signUpInfo.courseBeginTime = info.getCourseBegin();
        // Without an address coursePlace stays null, so the page has to cope with a missing place.
        if (info.getAddressV1() != null) {
            StringBuilder builder = new StringBuilder();
            // Province, city and county are always joined with single spaces, so parts P, C and D
            // give "P C D".
            builder.append(info.getAddressV1().getProvinceName())
                    .append(" ").append(info.getAddressV1().getCityName())
                    .append(" ").append(info.getAddressV1().getCountyName());
            // The street address is added only when it is non-empty, so an empty one adds no
            // trailing space, giving "P C D" rather than "P C D ".
            if (!TextUtils.isEmpty(info.getAddressV1().getAddress())) {
                builder.append(" ").append(info.getAddressV1().getAddress());
            }
            signUpInfo.coursePlace = builder.toString();
        }
        return signUpInfo;
    }

    public int getId() {
        return id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCoursePlace() {
        return coursePlace;
    }

    public String getSuitable() {
        return suitable;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public long getCourseBeginTime() {
        return courseBeginTime;
    }
}
