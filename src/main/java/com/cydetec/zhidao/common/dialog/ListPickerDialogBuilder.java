/*
 * Builds and shows a single-wheel picker dialog: callers set items, title, initial position and a
 * callback, then call show. show inflates a new dialog on each call, so one builder can show it
 * repeatedly. Submit passes the wheel's selected item and index to onConfirm, cancel calls
 * onCancel, and both then dismiss; with a null callback either button still closes the dialog.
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

public class ListPickerDialogBuilder {
    private Context mContext;
    private String mTitle;
    private List<String> mItems;
    private ListPickerCallback mPickerCallback;
    /**
     * Defaults to 0, the first item, when setInitSelected is not called.
     */
    private int mInitPosition;

    public ListPickerDialogBuilder(Context context) {
        this.mContext = context;
    }

    public ListPickerDialogBuilder setListPickerCallback(ListPickerCallback mPickerCallback) {
        this.mPickerCallback = mPickerCallback;
        return this;
    }

    public ListPickerDialogBuilder setData(List<String> mItems) {
        this.mItems = mItems;
        return this;
    }

    public ListPickerDialogBuilder setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public ListPickerDialogBuilder setInitSelected(int mInitPosition) {
        this.mInitPosition = mInitPosition;
        return this;
    }

    public void show() {
        final Dialog dialog = new SafeDialog(mContext, R.style.CommonDialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_picker_dialog, null);

        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleTv = view.findViewById(R.id.title);
            SensitiveDataMonitor.monitor(mTitle);
            titleTv.setText(mTitle);
        }

        final WheelView wheelView = view.findViewById(R.id.wheelview);
        // The wheel gets whatever list the builder holds at this moment, so setData has to run
        // before show.
        wheelView.setItems(mItems);
        wheelView.setSeletion(mInitPosition);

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
                    // Read at click time, so this reports where the user left the wheel, not
                    // mInitPosition.
                    mPickerCallback.onConfirm(wheelView.getSeletedItem(), wheelView.getSeletedIndex());
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        DialogUtils.layoutDialogAtBottom(dialog);
    }

    public interface ListPickerCallback {
        void onConfirm(String item, int idx);
        void onCancel();
    }
}
