/*
 * Shows one suggestion line: the constructor inflates the item layout into this view and keeps its
 * text view, and bind copies the info's suggestion into it.
 */
package com.cydetec.zhidao.module.fight.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.ImprovementSuggestionInfo;

/**
 * 对战回顾里点评人对一条回答的改进建议。
 */
public class ImprovementSuggestionItemView extends LinearLayout {
    private TextView suggestionView;

    public ImprovementSuggestionItemView(Context context) {
        this(context, null);
    }

    public ImprovementSuggestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_examination_improvement_suggestion_item, this);
        suggestionView = findViewById(R.id.text_suggestion);
    }

    public void bind(ImprovementSuggestionInfo info) {
        // A null info clears the text, so a reused row never keeps an older suggestion.
        suggestionView.setText(info == null ? null : info.getSuggestion());
    }
}
