/*
 * Wraps a ListView with inflated error, empty and loading panels in one FrameLayout and shows
 * exactly one of the four at a time. The ListView arrives later through setListView, and every
 * show method sets its visibility, so setListView must come before the first show call. showEmpty
 * and showError fill their hint TextView with the given text and icon, or with the stored defaults
 * when the text is empty or the icon id is not positive. A tap on the refresh button goes to the
 * ReloadListener, if one is set.
 */
package com.cydetec.zhidao.common.pulltorefresh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.zhidao.R;

public class RefreshListViewContainer extends FrameLayout implements View.OnClickListener
{
    private View errorView;
    private View emptyView;
    private View loadingView;
    private View refreshButton;
    private String errorDefaultHint;
    private int errorDefaultIcon;
    private CharSequence emptyDefaultHint;
    private int emptyDefaultIcon;
    private ListView listView;
    private ReloadListener reloadListener;

    public RefreshListViewContainer(Context context)
    {
        this(context, null);
    }

    public RefreshListViewContainer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RefreshListViewContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Inflating with this view as root attaches the panels as children, so the lookups below
        // search inside this container; the refresh button must exist in that layout, since the
        // listener is set on it at once.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ptr_list_container, this);
        errorView = findViewById(R.id.ptr_lc_error);
        emptyView = findViewById(R.id.ptr_lc_empty);
        loadingView = findViewById(R.id.ptr_lc_loading);
        refreshButton = findViewById(R.id.ptr_lc_refresh_button);
        refreshButton.setOnClickListener(this);
        // These defaults are used whenever a show call passes empty text or a non-positive icon
        // id; the setters below replace them for later show calls only.
        errorDefaultHint = getResources().getString(R.string.ptr_default_error);
        errorDefaultIcon = R.mipmap.icon_no_net;
        emptyDefaultHint = getResources().getString(R.string.ptr_default_empty);
        emptyDefaultIcon = R.mipmap.icon_no_data;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // -1 is MATCH_PARENT for both width and height; added after the inflated panels, the list
        // comes last in drawing order.
        addView(listView, -1, -1);
    }

    public boolean isEmptyShowing()
    {
        return emptyView.getVisibility() == View.VISIBLE;
    }

    public boolean isErrorShowing() {
        return errorView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoadingShowing()
    {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void showEmpty(String emptyText, int emptyIconId)
    {
        TextView emptyHintView = emptyView.findViewById(R.id.ptr_lc_empty_hint);
        // Null or empty text falls back to the stored default hint.
        if (!TextUtils.isEmpty(emptyText)) {
            emptyHintView.setText(emptyText);
        } else {
            emptyHintView.setText(emptyDefaultHint);
            // Link movement is enabled only for a Spannable default, so clickable spans in a hint
            // passed to setEmptyDefaultHint respond to taps; once set it stays on the TextView for
            // later calls.
            if (emptyDefaultHint instanceof Spannable) {
                emptyHintView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // An id of 0 or less picks the default icon, e.g. showEmpty(null, 0) shows both the
        // default hint and the default icon.
        Drawable drawable = getResources().getDrawable(emptyIconId > 0 ? emptyIconId : emptyDefaultIcon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon would draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyHintView.setCompoundDrawables(null, drawable, null, null);

        // Exactly one of the four views is left visible.
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    public void showError(String errorText, int errorIconId) {
        // set text
        TextView errorHintView = errorView.findViewById(R.id.ptr_lc_error_hint);
        if (!TextUtils.isEmpty(errorText)) {
            errorHintView.setText(errorText);
        } else {
            errorHintView.setText(errorDefaultHint);
        }
        // set image
        Drawable drawable = getResources().getDrawable(errorIconId > 0 ? errorIconId : errorDefaultIcon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        errorHintView.setCompoundDrawables(null, drawable, null, null);

        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    public void showListView() {
        // The other show methods always hide the list, so a visible list means the panels are
        // already gone and the call can skip them.
        if (listView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Takes a CharSequence so a Spannable with links can be passed; showEmpty then enables link
     * taps.
     */
    public void setEmptyDefaultHint(CharSequence hint) {
        this.emptyDefaultHint = hint;
    }

    public void setEmptyDefaultIcon(int resId) {
        this.emptyDefaultIcon = resId;
    }

    public void setErrorDefaultHint(String hint) {
        this.errorDefaultHint = hint;
    }

    public void setErrorDefaultIcon(int resId) {
        this.errorDefaultIcon = resId;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while no listener is set are dropped.
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public interface ReloadListener {
        void onReload();
    }
}
