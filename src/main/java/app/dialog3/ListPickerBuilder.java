/*
 * Bottom-anchored single-wheel picker. The builder stores a title, an item list, a start index and
 * a listener; show() builds a SafeDialog from list_picker_dialog, fills the wheel and reports the
 * chosen item and index on submit.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.view.WheelView;

import com.cydetec.zhidao.common.util.DialogUtils;

import java.util.List;

public class ListPickerBuilder {

    private Context context;

    private ListPickerListener listener;
    private String title;
    private List<String> items;
    /**
     * Defaults to 0, the first item, when setSelection is not called.
     */
    private int selection;


    public ListPickerBuilder(Context context) {
        this.context = context;
    }

    public ListPickerBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public ListPickerBuilder setSelection(int selection) {
        this.selection = selection;
        return this;
    }

    public ListPickerBuilder setListener(ListPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public ListPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        final Dialog dialog = new SafeDialog(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.list_picker_dialog, null);
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(title);
        }
        // 设置滚轮
        final WheelView wheelview = view.findViewById(R.id.wheelview);
        wheelview.setItems(items);
        wheelview.setSeletion(selection);
        // 设置按钮监听
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog, whether or not a listener is set.
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The order is item first, then index, which is the reverse of
                    // DoubleListPickerListener's index-first arguments.
                    listener.onSelected(wheelview.getSeletedItem(), wheelview.getSeletedIndex());
                }
                dialog.dismiss();
            }
        });

        // MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the window and is as tall
        // as its content. Bottom placement is applied after show().
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        DialogUtils.layoutDialogAtBottom(dialog);
    }

    public interface ListPickerListener {
        void onSelected(String item, int selection);

        void onCancel();
    }
}
