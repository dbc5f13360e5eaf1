/*
 * Lists the choices of one exam question, each with a letter from its sort value, its text and a
 * background that marks whether the user picked it.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class ExamQuestionAdapter extends BaseListAdapter<ExamPaperInfo.QuestionAnswer> {

    public ExamQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_exam_question_item);

        TextView abc = holder.findView(R.id.eqi_sort);
        TextView content = holder.findView(R.id.eqi_content);
        ViewGroup container = holder.findView(R.id.eqi_container);

        ExamPaperInfo.QuestionAnswer item = getItem(position);
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Sort is 1-based: sort 1 shows "A" and sort 3 shows "C". A sort outside 1 to 26 makes
        // charAt throw.
        abc.setText(String.valueOf(str.charAt(item.getSort() - 1)));
        content.setText(item.getChoice());

        // Both branches set the background, so a recycled row never keeps another choice's
        // highlight.
        if (item.isUserAnswer()) {
            container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_select));
        } else {
            container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));
        }

        return holder.getRootView();
    }
}
