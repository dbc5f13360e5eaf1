/*
 * Models a suggestion item of the conversation list. Its text is fixed by the constructor and has
 * no setter, and getType always returns IMPROVEMENT_SUGGESTION.
 */
package com.cydetec.zhidao.bean.fight.item;

import com.cydetec.zhidao.module.fight.type.ExaminationType;

/**
 * The reviewer's suggestion on an answer of a fight.
 */
public class ImprovementSuggestionInfo extends BaseExaminationInfo {
    private String suggestion;

    public ImprovementSuggestionInfo(String suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    public int getType() {
        return ExaminationType.IMPROVEMENT_SUGGESTION;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
