/*
 * Holds a mixed list of exam entries and builds one row per entry, chosen by the entry's type
 * code: 10 an audio answer, 0 a question, 20 a question-number label and 21 an improvement
 * suggestion. addItem, removeItem and setItems each change the list and then notify the view so it
 * redraws. getView ignores convertView, so every call builds and binds a new item view.
 */
package fight.exam.adapter;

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
     * Adapter-owned list; setItems copies the given entries into it rather than keeping the
     * caller's list.
     */
    private List<BaseExaminationInfo> items;

    public ExaminationAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<BaseExaminationInfo>();
    }

    /**
     * Each create method casts the entry to the class for its type code, so an entry whose code
     * and class disagree throws ClassCastException.
     */
    private View createImprovementView(BaseExaminationInfo item) {
        ImprovementSuggestionItemView itemView = new ImprovementSuggestionItemView(context);
        itemView.bind((ImprovementSuggestionInfo) item);
        return itemView;
    }

    private View createLeftQuestionView(BaseExaminationInfo item) {
        LeftQuestionItemView itemView = new LeftQuestionItemView(context);
        itemView.bind((QuestionInfo) item);
        return itemView;
    }

    private View createQuestionNumLabelView(BaseExaminationInfo item) {
        QuestionNumLabelItemView itemView = new QuestionNumLabelItemView(context);
        itemView.bind((QuestionNumLabelInfo) item);
        return itemView;
    }

    private View createRightAnswerAudioView(BaseExaminationInfo item) {
        RightAnswerAudioItemView itemView = new RightAnswerAudioItemView(context);
        itemView.bind((AudioAnswerInfo) item);
        return itemView;
    }

    public void addItem(BaseExaminationInfo item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public BaseExaminationInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    /**
     * Matches by reference, not equals. An entry that isn't in the list also yields 0, the same as
     * the first entry.
     */
    public int indexOf(BaseExaminationInfo item) {
        for (int i = 0; i < items.size(); i++) {
            BaseExaminationInfo baseExaminationInfo = items.get(i);
            if (baseExaminationInfo == item) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type code other than 10, 0, 20 or 21 leaves itemView null, and null is returned.
        View itemView = null;
        final BaseExaminationInfo item = items.get(position);
        int type = item.getType();
        switch (type) {
            case 10:
                itemView = createRightAnswerAudioView(item);
                break;
            case 0:
                itemView = createLeftQuestionView(item);
                break;
            case 20:
                itemView = createQuestionNumLabelView(item);
                break;
            case 21:
                itemView = createImprovementView(item);
                break;
        }
        return itemView;
    }

    public void removeItem(BaseExaminationInfo item) {
        // List.remove uses equals and removes only the first match.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(List<BaseExaminationInfo> items) {
        // The list is cleared before the copy, so a null argument throws NullPointerException
        // after the old entries are already gone.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
