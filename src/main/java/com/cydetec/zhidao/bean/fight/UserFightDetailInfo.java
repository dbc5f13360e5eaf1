/*
 * Read-only aggregate of a done fight: the same kind of FightInfo, RoleInfo and FightQuestionInfo
 * list as StartFightInfo carries, plus the best result. Each question becomes list items through
 * FightQuestionInfo's conversion methods.
 */
package com.cydetec.zhidao.bean.fight;

import java.io.Serializable;
import java.util.List;

/** A fight the user has done, with the questions, answers and best result. */
public class UserFightDetailInfo implements Serializable {
    private FightInfo fightInfo;
    private RoleInfo roleInfo;
    private List<FightQuestionInfo> questions;
    private FightBestResultInfo fightBestResultInfo;

    public FightInfo getFightInfo() {
        return fightInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public List<FightQuestionInfo> getQuestions() {
        return questions;
    }

    public FightBestResultInfo getFightBestResultInfo() {
        return fightBestResultInfo;
    }
}
