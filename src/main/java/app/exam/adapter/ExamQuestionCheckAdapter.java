/*
 * Shows a question's choices in review, marking each one against the right answer and the user's
 * pick. Each row is first reset to the normal background with the mark icon hidden, then one of
 * four cases sets its look.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class ExamQuestionCheckAdapter extends BaseListAdapter<ExamPaperInfo.QuestionAnswer> {
    public ExamQuestionCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_morning_exam_check_question_item);

        ExamPaperInfo.QuestionAnswer item = getItem(position);
        TextView sort = holder.findView(R.id.ecqi_sort);
        TextView content = holder.findView(R.id.ecqi_content);
        ViewGroup container = holder.findView(R.id.ecqi_container);
        ImageView tf = holder.findView(R.id.ecqi_tf);
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // 1-based as in the answering view: sort 2 shows "B", and sort must be 1 to 26.
        sort.setText(String.valueOf(str.charAt(item.getSort() - 1)));
        content.setText(item.getChoice());
        // Rows are recycled, so without this reset a choice could keep an earlier row's colour or
        // tick.
        container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));
        tf.setVisibility(View.GONE);

        // Right and picked gives the right background and a tick. Right but not picked gives the
        // unselected-right background and no icon. Wrong and picked gives the wrong background and
        // a cross. Wrong and not picked keeps the reset look.
        if (item.isRightAnswer()) {
            if (item.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_right));
                tf.setImageResource(R.mipmap.icon_exam_wright);
                tf.setVisibility(View.VISIBLE);
            } else {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_right_unsel));
            }
        } else {
            if (item.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_wrong));
                tf.setImageResource(R.mipmap.icon_exam_wrong);
                tf.setVisibility(View.VISIBLE);
            }
        }

        return holder.getRootView();
    }
}
