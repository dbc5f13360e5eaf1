/*
 * Bottom-anchored two-wheel picker in which the right wheel's items depend on the left wheel's
 * choice. The builder stores the title, the left items, one right list per left index and the
 * start positions. show() builds a SafeDialog, fills both wheels, swaps the right list whenever
 * the left wheel changes, and on submit reports both indexes and both items.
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

public class DoubleListPickerBuilder {

    private Context context;

    private DoubleListPickerListener listener;
    private String title;
    private List<String> leftItems;
    /**
     * Indexed by left position: rightItems[i] holds the choices for leftItems.get(i), so the array
     * needs one list per left item.
     */
    private List<String>[] rightItems;
    private int leftSelection;
    private int rightSelection;


    public DoubleListPickerBuilder(Context context) {
        this.context = context;
    }


    public DoubleListPickerBuilder setListener(DoubleListPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public DoubleListPickerBuilder setItems(List<String> leftItems, List<String>[] rightItems) {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        return this;
    }

    public DoubleListPickerBuilder setSelection(int leftSelection, int rightSelection) {
        this.leftSelection = leftSelection;
        // Both default to 0. rightSelection applies only to the first right list shown; after any
        // left change the right wheel restarts at 0.
        this.rightSelection = rightSelection;
        return this;
    }

    public DoubleListPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        final Dialog dialog = new SafeDialog(context, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.double_list_picker_dialog, null);
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText(title);
        }
        // 设置滚轮
        WheelView leftWheelview = view.findViewById(R.id.wheelview_left);
        final WheelView rightWheelview = view.findViewById(R.id.wheelview_right);

        leftWheelview.setItems(leftItems);
        leftWheelview.setSeletion(leftSelection);
        // Precondition: leftSelection lies in 0..rightItems.length-1, because it indexes the array
        // directly here.
        rightWheelview.setItems(rightItems[leftSelection]);
        rightWheelview.setSeletion(rightSelection);

        leftWheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Uses the wheel's current index rather than the callback argument, and swaps the
                // right list only when that index has an entry. For example, with 3 right lists an
                // index of 3 leaves the right wheel unchanged.
                if (leftWheelview.getSeletedIndex() >= 0 && leftWheelview.getSeletedIndex() < rightItems.length) {
                    rightWheelview.setItems(rightItems[leftWheelview.getSeletedIndex()]);
                    rightWheelview.setSeletion(0);
                }
            }
        });

        // 设置按钮监听
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog even when no listener is set.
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
                    listener.onSelected(
                            leftWheelview.getSeletedIndex(),
                            rightWheelview.getSeletedIndex(),
                            leftWheelview.getSeletedItem(),
                            rightWheelview.getSeletedItem()
                    );
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Invoked after show(), and moves the shown dialog to the bottom through DialogUtils.
        DialogUtils.layoutDialogAtBottom(dialog);
    }

    public interface DoubleListPickerListener {
        void onSelected(int leftSelection, int rightSelection, String leftItem, String rightItem);

        void onCancel();
    }
}
