/*
 * Lists the choices of a practice question, lettering each by its row position and setting its
 * background by the mode fixed at construction.
 */
package app.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;

import app.ui3.BaseListAdapter;
import app.ui3.ViewHolder;

public class LearnQuestionAdapter2 extends BaseListAdapter<LearnQuestionItemInfo> {
    /**
     * Modes 1 and 2 differ only in the background used for the user's pick; any other mode keeps
     * every row on the normal background.
     */
    private int mode;

    public LearnQuestionAdapter2(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, R.layout.layout_exam_question_item);

        TextView abc = holder.findView(R.id.eqi_abc);
        TextView content = holder.findView(R.id.eqi_content);
        ViewGroup container = holder.findView(R.id.eqi_container);
        ImageView tf = holder.findView(R.id.eqi_tf);
        LearnQuestionItemInfo item = getItem(position);

        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Letters come from the row position, not the item: position 0 shows "A", so at most 26
        // choices can be shown.
        abc.setText(String.valueOf(str.charAt(position)));
        content.setText(item.getItem());

        // Reset first so a recycled row drops an earlier pick's background; both known modes also
        // hide the mark icon.
        container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_normal));

        if (mode == 1) {
            tf.setVisibility(View.GONE);
            if (item.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_select));
            }
        } else if (mode == 2) {
            tf.setVisibility(View.GONE);

            if (item.isUserAnswer()) {
                container.setBackground(context.getResources().getDrawable(R.drawable.exam_question_item_check_select));
            }
        }


        return holder.getRootView();
    }
}
