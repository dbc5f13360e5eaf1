/*
 * Read-only description of a fight's role with no setters or logic. pictureUrl and photoUrl are
 * two separate link strings. age is an int that is 0 unless set, and nothing checks its range.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** The customer role the user talks to in a fight. */
public class RoleInfo implements Serializable {
    private int id;
    private int fightId;
    private String name;
    private int age;
    private String origins;
    private String job;
    private String introduction;
    private String pictureUrl;
    private String photoUrl;

    public int getId() {
        return id;
    }

    public int getFightId() {
        return fightId;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getOrigins() {
        return origins;
    }

    public String getJob() {
        return job;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
