/*
 * An id and name pair for one organization, read-only here; values that were never set read as 0
 * and null.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** An organization the user belongs to, shown as a label. */
public class UserOrganizationInfo implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
