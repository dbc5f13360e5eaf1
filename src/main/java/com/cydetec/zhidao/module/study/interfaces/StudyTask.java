/*
 * Type codes passed to IStudy.studyTaskList to choose which list opens.
 */
package com.cydetec.zhidao.module.study.interfaces;

public interface StudyTask {
    /** 必修课的更多 */
    public static final int COMPULSORY = 0;
    /** 推荐课程的更多 */
    public static final int RECOMMEND = 1;
}
