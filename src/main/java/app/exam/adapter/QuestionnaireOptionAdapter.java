/*
 * Shows questionnaire options and highlights those whose row positions are in the selected set.
 * Chosen rows get a blue outline and blue text; the others get a grey outline and dark text.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

import java.util.List;
import java.util.Set;

public class QuestionnaireOptionAdapter extends BaseListAdapter<ExamQuestionnaireInfo.Option> {
    /**
     * Holds row positions, not option ids; null means nothing is selected.
     */
    private Set<Integer> selectedOptions;

    public QuestionnaireOptionAdapter(Context context, List<ExamQuestionnaireInfo.Option> options) {
        super(context, options);
    }

    /**
     * Keeps the given set itself, so later changes to it show after the next redraw. The raw Set
     * must hold Integer positions for contains to match.
     */
    public void setSelectedOptions(Set selectedOptions) {
        this.selectedOptions = selectedOptions;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_exam_questionnaire_option_item);
        TextView textView = holder.findView(R.id.tv_content);
        textView.setText(getItem(position).content);

        // Both branches set the background and the text colour, so a recycled row never keeps
        // another row's look.
        if (selectedOptions != null && selectedOptions.contains(position)) {
            textView.setBackground(ScreenUtil2.getResources2().getDrawable(R.drawable.shape_rect_stroke_corner_18_blue));
            textView.setTextColor(ScreenUtil2.getResources2().getColor(R.color.blue_0f88ee));
        } else {
            textView.setBackground(ScreenUtil2.getResources2().getDrawable(R.drawable.shape_rect_stroke_corner_18_ced2d6));
            textView.setTextColor(ScreenUtil2.getResources2().getColor(R.color.black_333333));
        }

        return holder.getRootView();
    }
}
