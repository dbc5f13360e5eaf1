/*
 * Reports the binding state read-only: the three fields have no setters, so they keep false, 0 and
 * null unless filled by reflection.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The user's employee (lj) binding: whether bound, the employee number and name. */
public class UserBindingInfo implements Serializable {
    private boolean ljBinding;
    private long ljCode;
    private String ljName;

    public boolean isLjBinding() {
        return ljBinding;
    }

    public long getLjCode() {
        return ljCode;
    }

    public String getLjName() {
        return ljName;
    }
}
