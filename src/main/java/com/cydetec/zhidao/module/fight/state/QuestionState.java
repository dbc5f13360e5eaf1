/*
 * States of a question; a question is marked LOADING when the bar advances to it.
 */
package com.cydetec.zhidao.module.fight.state;

/**
 * 题目的任务状态
 */

public enum QuestionState {

    NONE,

    LOADING,

    SUCCESS;

}
