/*
 * Backs a list of mixed examination entries, choosing a view from each entry's getType() and
 * binding it through a dedicated item view. Entries live in one internal list. setData replaces
 * the list wholesale, and add and remove change one entry at a time, each followed by a refresh.
 * getPositionByModel maps an entry back to its index by object identity.
 */
package com.cydetec.zhidao.module.fight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.BaseExaminationInfo;
import com.cydetec.zhidao.bean.fight.item.ImprovementSuggestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionNumLabelInfo;
import com.cydetec.zhidao.module.fight.view.item.ImprovementSuggestionItemView;
import com.cydetec.zhidao.module.fight.view.item.LeftQuestionItemView;
import com.cydetec.zhidao.module.fight.view.item.QuestionNumLabelItemView;
import com.cydetec.zhidao.module.fight.view.item.RightAnswerAudioItemView;

import java.util.ArrayList;
import java.util.List;

public class ExaminationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created empty in the constructor and never replaced, so getCount is 0 until data arrives.
     */
    private List<BaseExaminationInfo> list;

    public ExaminationAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BaseExaminationInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids shift after add or remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; a new item view is constructed and bound on every call.
        BaseExaminationInfo examinationInfo = list.get(position);

        // 按条目类型创建对应的视图
        switch (examinationInfo.getType()) {
            // Type 0 is a question, 10 an audio answer, 20 a question number label and 21 an
            // improvement suggestion. Each factory casts the entry to the matching subclass, so an
            // entry whose type and class disagree throws ClassCastException. Any other type
            // returns null.
            case 0: {
                return createLeftQuestionItemView(examinationInfo);
            }
            case 10:
                return createRightAnswerAudioItemView(examinationInfo);
            case 20:
                return createQuestionNumLabelItemView(examinationInfo);
            case 21:
                return createAdvanceSuggestionItemView(examinationInfo);

        }


        return null;
    }

    private View createLeftQuestionItemView(BaseExaminationInfo examinationInfo) {
        LeftQuestionItemView leftQuestionItemView = new LeftQuestionItemView(context);
        QuestionInfo questionInfo = (QuestionInfo) examinationInfo;
        leftQuestionItemView.bind(questionInfo);
        return leftQuestionItemView;
    }

    private View createRightAnswerAudioItemView(BaseExaminationInfo examinationInfo) {
        RightAnswerAudioItemView rightAnswerItemView = new RightAnswerAudioItemView(context);
        rightAnswerItemView.bind((AudioAnswerInfo) examinationInfo);
        return rightAnswerItemView;
    }

    private View createQuestionNumLabelItemView(BaseExaminationInfo examinationInfo) {
        QuestionNumLabelItemView textView = new QuestionNumLabelItemView(context);
        textView.bind((QuestionNumLabelInfo) examinationInfo);
        return textView;
    }

    private View createAdvanceSuggestionItemView(BaseExaminationInfo examinationInfo) {
        ImprovementSuggestionItemView suggestionItemView = new ImprovementSuggestionItemView(context);
        suggestionItemView.bind((ImprovementSuggestionInfo) examinationInfo);
        return suggestionItemView;
    }

    public int getPositionByModel(BaseExaminationInfo examinationInfo) {
        for (int i = 0; i < list.size(); i++) {
            // Compares with ==, so an equal but distinct object is not found. With no match the
            // method returns 0, the same as a match at the first position.
            if (list.get(i) == examinationInfo) {
                return i;
            }
        }

        return 0;
    }


    public void setData(List<BaseExaminationInfo> result) {
        list.clear();
        // Elements are copied into the internal list, so later changes to result do not reach the
        // adapter.
        list.addAll(result);
        notifyDataSetChanged();
    }

    public void add(BaseExaminationInfo examinationInfo) {
        list.add(examinationInfo);
        notifyDataSetChanged();
    }

    public void remove(BaseExaminationInfo examinationInfo) {
        // Removes the first entry equal to the argument; an absent entry still triggers a refresh.
        list.remove(examinationInfo);
        notifyDataSetChanged();
    }

}
