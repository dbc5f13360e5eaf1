/*
 * Builds and shows a two-wheel picker dialog in which the right wheel lists the entries that
 * belong to the left wheel's current row. Callers set data, title, initial positions and a
 * callback, then call show, which inflates a new dialog on each call, fills both wheels and swaps
 * the right wheel's items whenever the left selection changes. Submit reports both indices and
 * items, cancel reports onCancel, and both then dismiss the dialog.
 */
package com.cydetec.zhidao.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.DialogUtils;
import com.cydetec.zhidao.common.view.WheelView;

import java.util.List;

public class DoubleListPickerDialogBuilder {
    private Context mContext;
    private String mTitle;
    private List<String> mFirstData;
    /**
     * Indexed by left row: for left row i the right wheel shows mSecondData[i], so it needs one
     * entry per row of mFirstData.
     */
    private List<String>[] mSecondData;
    private DoubleListPickerCallback mPickerCallback;
    private int mInitPosition;

    /**
     * Both initial positions are 0 when setInitSelected is never called.
     */
    private int mInitSecondPosition;

    public DoubleListPickerDialogBuilder(Context context) {
        this.mContext = context;
    }

    public DoubleListPickerDialogBuilder setCallback(DoubleListPickerCallback mPickerCallback) {
        this.mPickerCallback = mPickerCallback;
        return this;
    }

    public DoubleListPickerDialogBuilder setData(List<String> firstData, List<String>[] secondData) {
        this.mFirstData = firstData;
        this.mSecondData = secondData;
        return this;
    }

    public DoubleListPickerDialogBuilder setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public DoubleListPickerDialogBuilder setInitSelected(int mInitPosition, int mInitSecondPosition) {
        this.mInitPosition = mInitPosition;
        this.mInitSecondPosition = mInitSecondPosition;
        return this;
    }

    public void show() {
        final Dialog dialog = new SafeDialog(mContext, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.double_list_picker_dialog, null);

        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleTv = view.findViewById(R.id.title);
            SensitiveDataMonitor.monitor(mTitle);
            titleTv.setText(mTitle);
        }

        final WheelView wheelViewLeft = view.findViewById(R.id.wheelview_left);
        final WheelView wheelViewRight = view.findViewById(R.id.wheelview_right);
        wheelViewLeft.setItems(mFirstData);
        wheelViewLeft.setSeletion(mInitPosition);
        // Indexed directly with mInitPosition, so setData must have run and mInitPosition must lie
        // in 0 to mSecondData.length - 1, or show throws.
        wheelViewRight.setItems(mSecondData[mInitPosition]);
        wheelViewRight.setSeletion(mInitSecondPosition);

        // Registered after the initial selections, so those setSeletion calls cannot reach this
        // listener and mInitSecondPosition survives setup.
        wheelViewLeft.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Uses the wheel's own selected index and skips the swap when it falls outside
                // mSecondData; after a swap the right wheel resets to its first entry. Example:
                // with left ["A","B"] and mSecondData[1] = ["b1"], choosing B shows ["b1"] and
                // submit then reports (1, 0, "B", "b1").
                if (wheelViewLeft.getSeletedIndex() >= 0 && wheelViewLeft.getSeletedIndex() < mSecondData.length) {
                    wheelViewRight.setItems(mSecondData[wheelViewLeft.getSeletedIndex()]);
                    wheelViewRight.setSeletion(0);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerCallback != null) {
                    mPickerCallback.onCancel();
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerCallback != null) {
                    // Indices and items are read at click time, so they reflect where the user
                    // left the wheels rather than the initial positions.
                    mPickerCallback.onConfirm(wheelViewLeft.getSeletedIndex(), wheelViewRight.getSeletedIndex(), wheelViewLeft.getSeletedItem(), wheelViewRight.getSeletedItem());
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        DialogUtils.layoutDialogAtBottom(dialog);
    }

    public interface DoubleListPickerCallback {
        void onConfirm(int firstIdx, int secondIdx, String firstItem, String secondItem);
        void onCancel();
    }
}
