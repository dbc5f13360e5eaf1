/*
 * Shows stored course search terms as chips in a FlowLayout limited to three lines, and hides the
 * whole fragment when there are none. The terms come from the CourseSearchManager singleton on
 * every rebuild. After the next layout pass, the stored history is trimmed using the number of
 * chips the layout reports as visible. Tapping a chip hands the term to the ICourseSearch host,
 * and the clear button asks for confirmation before telling the host to clear. attach must be
 * called before any click can reach mCourseSearch, and updateUI needs the view to exist.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.zhidao.common.view.FlowLayout;
import app.syvinex.CourseSearchManager;
import com.cydetec.zhidao.module.course.interfaces.ICourseSearch;

import java.util.List;

public class SearchHistoryFragment extends Fragment {

    private final String TAG = SearchHistoryFragment.class.getSimpleName();

    private View         mClear;
    private FlowLayout   mContainer;
    /**
     * Host set by attach; the clear confirmation and chip taps both call it.
     */
    private ICourseSearch mCourseSearch;

    /**
     ************************************* 以下为继承方法 **************************************
     */

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClear     = view.findViewById(R.id.sh_clear);
        mContainer = view.findViewById(R.id.sh_container);
        // Limits the chip area to three lines; the trim step after layout uses the count of chips
        // that this layout reports as visible.
        mContainer.setMaxLines(3);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mClear.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setContent("确认删除全部历史记录？");
                // Cancel has no callback, so dismissing the dialog leaves the history untouched.
                builder.setCancel("取消", null);
                builder.setConfirm("确认", new CommonAlertDialog.OnConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        // Only the confirm button reaches clearHistory on the host.
                        mCourseSearch.clearHistory();
                    }
                });
                CommonAlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The first fill of the chips happens here, once the activity exists and the clear button
        // is wired.
        updateUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rebuilds only when the fragment becomes visible again, so changes to the stored history
        // made while it was hidden show up when it returns.
        if (!hidden) {
            updateUI();
        }
    }

    /**
     ************************************* 以下为对外方法 **************************************
     */

    public void attach(ICourseSearch courseSearch) {
        mCourseSearch = courseSearch;
    }

    public void updateUI() {
        // Chips are built first; then the fragment's root view is shown only if the manager still
        // has history, so an empty history leaves the root GONE.
        buildHistoryItems();
        getView().setVisibility(hasHistory() ? View.VISIBLE : View.GONE);
    }

    /**
     ************************************* 以下为内部方法 **************************************
     */

    private void buildHistoryItems() {
        // Removing the old chips first makes every call a full rebuild rather than an append.
        mContainer.removeAllViews();
        List<String> history = CourseSearchManager.getSearchManager().getHistory();
        if (history != null && !history.isEmpty()) {
            for (String h : history) {
                mContainer.addView(createHistoryItem(h));
            }
            // 计算一行显示的个数，以便调整缓存中的搜索历史记录个数
            final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int visibleItems = mContainer.getVisibleChildCount();
                    CourseSearchManager.getSearchManager().trimHistory(visibleItems);
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private View createHistoryItem(final String history) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_search_history_item, null);
        TextView label = item.findViewById(R.id.history_item_label);
        // A null or empty term leaves the label with the text from its layout.
        if (!TextUtils.isEmpty(history)) {
            label.setText(history);
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // 12dp right and bottom margins space the chips within a row and between rows; with no
        // left or top margin the first chip sits flush with the container.
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 12), DensityUtil.dip2px(getContext(), 12));
        item.setLayoutParams(layoutParams);
        item.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hands the tapped term to the host together with the string "result".
                mCourseSearch.updateEditor4Search(history, "result");
            }
        });

        return item;
    }

    private boolean hasHistory() {
        // Asks the manager again rather than counting chips, so the visibility follows the stored
        // history.
        List<String> history = CourseSearchManager.getSearchManager().getHistory();
        return (history != null && !history.isEmpty());
    }

}
