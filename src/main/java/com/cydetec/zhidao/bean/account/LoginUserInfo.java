/*
 * Holds the logged-in user's profile as a serializable value. id, mobile, cityCode and cityName
 * have getters only, while the name, avatar, binding fields and password flag can be changed
 * through setters after loading.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The logged-in user: id, names, avatar, city and the employee (lj) binding. */
public class LoginUserInfo implements Serializable {
    /**
     * id is a long that stays 0 until it is filled by reflection, since nothing in this class
     * writes it.
     */
    private long id;
    private String mobile;
    private String showName;
    private String avatar;
    private String cityCode;
    private String cityName;
    /**
     * These three binding fields are separate copies of those in LoginTokenInfo.TokenExtension and
     * UserBindingInfo, so setting one here changes none of the others.
     */
    private boolean ljBinding;
    private long ljCode;
    private String ljName;
    private boolean passwordSetted;

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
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

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isLjBinding() {
        return ljBinding;
    }

    public void setLjBinding(boolean ljBinding) {
        this.ljBinding = ljBinding;
    }

    public long getLjCode() {
        return ljCode;
    }

    public void setLjCode(long ljCode) {
        this.ljCode = ljCode;
    }

    public String getLjName() {
        return ljName;
    }

    public void setLjName(String ljName) {
        this.ljName = ljName;
    }

    public boolean isPasswordSetted() {
        return passwordSetted;
    }

    public void setPasswordSetted(boolean passwordSetted) {
        this.passwordSetted = passwordSetted;
    }
}
