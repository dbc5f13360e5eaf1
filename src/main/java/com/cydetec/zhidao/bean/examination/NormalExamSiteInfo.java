/*
 * One exam site, read-only: id, name, address, and the signNum and person counts.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** A site where a normal exam is held. */
public class NormalExamSiteInfo implements Serializable {
    private int id;
    private String name;
    private String address;
    /**
     * Two counts kept apart; nothing here compares signNum with person.
     */
    private int signNum;
    private int person;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getSignNum() {
        return signNum;
    }

    public int getPerson() {
        return person;
    }
}
