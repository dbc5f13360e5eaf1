/*
 * Holds only moreUrl, read through its getter; there is no setter.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;

/** The study-task page: where "more" leads. */
public class StudyTaskInfo implements Serializable {
    private String moreUrl;

    public String getMoreUrl() {
        return moreUrl;
    }
}
