/*
 * Bundles the data needed to start a fight: the fight, its role and its questions. realQuestions
 * maps the questions, in list order, to QuestionInfo items for the conversation list.
 */
package com.cydetec.zhidao.bean.fight;

import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

/** A fight being started: the fight, the role and the questions. */
public class StartFightInfo implements Serializable {
    private FightInfo fightInfo;
    private RoleInfo roleInfo;
    private List<FightQuestionInfo> questions;

    public FightInfo getFightInfo() {
        return fightInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public List<FightQuestionInfo> getQuestions() {
        return questions;
    }

    /** The questions as the bottom bar asks them, in order. */
    public List<QuestionInfo> realQuestions() {
        List<QuestionInfo> list = new ArrayList<>();
        // A null question list gives an empty list, never null, so callers can iterate the result
        // without a check. Each call builds a new list.
        if (questions != null) {
            for (FightQuestionInfo question : questions) {
                list.add(question.toLeftQuestionInfo());
            }
        }
        return list;
    }
}
