/*
 * Morning exam states, each code matching RecentExamInfo.state and paired with the text the list
 * shows. The answerable state's text is a prompt to start answering rather than its own name.
 */
package com.cydetec.zhidao.module.examination.helper;

/**
 * 晨测考试的状态（RecentExamInfo.state）和列表上显示的文字
 */
public enum ExamState {
    即将开始(0, "即将开始"),
    可答题(1, "开始答题"),
    已答题(2, "已答题"),
    未答题(3, "未答题");

    private final int code;
    private final String desc;

    ExamState(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * An alias of getCode; getName likewise returns desc.
     */
    public int getValue() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return desc;
    }
}
