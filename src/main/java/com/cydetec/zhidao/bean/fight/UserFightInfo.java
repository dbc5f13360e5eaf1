/*
 * Carries a single read-only int id, which is 0 unless set.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;

/** Answer of submitting a fight. */
public class UserFightInfo implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
