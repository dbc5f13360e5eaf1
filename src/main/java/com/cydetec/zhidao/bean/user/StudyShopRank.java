/*
 * Holds a single studyShop flag, false by default, with a getter and no setter.
 */
package com.cydetec.zhidao.bean.user;

import java.io.Serializable;

/** Whether the user's shop is a study shop. */
public class StudyShopRank implements Serializable {
    private boolean studyShop;

    public boolean isStudyShop() {
        return studyShop;
    }
}
