/*
 * A user's states in a regular exam, with codes 0 to 4 from NormalExamUserInfo.state, each paired
 * with its home-page button text. code and getCode are aliases, as are nameCN and getText, and
 * textOfState maps a code to its text.
 */
package com.cydetec.zhidao.module.examination.helper;

/**
 * 考试中用户的状态（NormalExamUserInfo.state），和首页按钮上显示的文字
 */
public enum NormalExamState {
    未报名(0, "立即报名"),
    未签到(1, "立即签到"),
    考试未开始(2, "考试未开始"),
    考试开始(3, "开始考试"),
    考试结束(4, "查看成绩");

    private final int code;
    private final String text;

    NormalExamState(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public String nameCN() {
        return text;
    }

    public String getText() {
        return text;
    }

    /**
     * 状态对应的按钮文字，未知状态为空串
     */
    public static String textOfState(int code) {
        // Scans in declaration order: 3 gives "开始考试", and anything outside 0 to 4 gives "".
        for (NormalExamState state : values()) {
            if (state.code == code) {
                return state.text;
            }
        }
        return "";
    }

    public static String getNameByCode(int code) {
        return textOfState(code);
    }
}
