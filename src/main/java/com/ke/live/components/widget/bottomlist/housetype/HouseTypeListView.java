/*
 * Builds a BottomListView of house types inside the given container view. showTypeList first takes
 * room-count filters from the items' introductions. It then wires the list's filter, click, state
 * and close hooks to the container's three callbacks. Finally it replaces the container's content
 * with the new list and makes it visible. Because the callbacks live on the container, each event
 * reads them when it fires, so they can be set before or after a list is shown.
 */
package com.ke.live.components.widget.bottomlist.housetype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ke.live.components.widget.bottomlist.interface_.IBottomView;
import com.ke.live.components.widget.bottomlist.view.BottomListView;
import com.ke.live.presenter.bean.HouseTypePreviewItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The list of the house's house types on the guide's house type and VR pages (opened from the
 * house type shown): filtered by room count, a pick goes to mItemClickCallback, a move of the list
 * (filter, item) to mItemStateCallback, the close button to mCloseListener (false: closed by the user).
 */
public class HouseTypeListView extends LinearLayout {

    /**
     * Matches a run of digits followed by the room character; roomCount uses the first match, so
     * an introduction such as "3室2厅" gives "3室".
     */
    private static final Pattern ROOM_COUNT = Pattern.compile("\\d+室");
    private static final String ALL_TYPES = "全部";

    private Function1<HouseTypePreviewItemBean, Unit> mItemClickCallback;
    private Function2<Integer, Integer, Unit> mItemStateCallback;
    private Function1<Boolean, Unit> mCloseListener;

    public HouseTypeListView(Context context) {
        this(context, null);
    }

    public HouseTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Function1<HouseTypePreviewItemBean, Unit> getMItemClickCallback() {
        return mItemClickCallback;
    }

    public void setMItemClickCallback(Function1<HouseTypePreviewItemBean, Unit> callback) {
        mItemClickCallback = callback;
    }

    public Function2<Integer, Integer, Unit> getMItemStateCallback() {
        return mItemStateCallback;
    }

    public void setMItemStateCallback(Function2<Integer, Integer, Unit> callback) {
        mItemStateCallback = callback;
    }

    public Function1<Boolean, Unit> getMCloseListener() {
        return mCloseListener;
    }

    public void setMCloseListener(Function1<Boolean, Unit> listener) {
        mCloseListener = listener;
    }

    /** The room count of a house type ("3室"), read from its introduction; null when it names none. */
    private static String roomCount(HouseTypePreviewItemBean bean) {
        if (bean.getIntroduction() == null) {
            return null;
        }
        Matcher matcher = ROOM_COUNT.matcher(bean.getIntroduction());
        // An introduction with no match gives null, so that house type is listed only under
        // ALL_TYPES.
        return matcher.find() ? matcher.group() : null;
    }

    /** Shows the list of house types in the view (which it opens) and hands back the list shown. */
    public static BottomListView<HouseTypePreviewItemBean, HouseTypeItemView> showTypeList(
            Context context, List<HouseTypePreviewItemBean> houseList, HouseTypeListView view) {
        // types always starts with ALL_TYPES at index 0, followed by each room count in order of
        // first appearance. Introductions "3室2厅", "2室1厅", "3室1厅" give [ALL_TYPES, "3室", "2室"]; a
        // null houseList gives only ALL_TYPES.
        List<String> types = new ArrayList<>();
        types.add(ALL_TYPES);
        if (houseList != null) {
            for (HouseTypePreviewItemBean bean : houseList) {
                String rooms = roomCount(bean);
                if (rooms != null && !types.contains(rooms)) {
                    types.add(rooms);
                }
            }
        }
        BottomListView<HouseTypePreviewItemBean, HouseTypeItemView> listView = new BottomListView<>(context);
        // Index 0 lets every bean through; any other index keeps beans whose room count equals
        // types at that index. The types list is captured here, so the filter indices match the
        // tabs passed to initView.
        listView.setTypeFilter((typeIndex, bean) -> typeIndex == 0 || types.get(typeIndex).equals(roomCount(bean)));
        listView.setOnItemClick(bean -> {
            // The container's field is read when the click happens, not when the list is built, so
            // a callback set later still receives picks.
            if (view.mItemClickCallback != null) {
                view.mItemClickCallback.invoke(bean);
            }
            return Unit.INSTANCE;
        });
        listView.setOnStateChange((typeIndex, index) -> {
            if (view.mItemStateCallback != null) {
                view.mItemStateCallback.invoke(typeIndex, index);
            }
            return Unit.INSTANCE;
        });
        listView.setOnClose(() -> {
            if (view.mCloseListener != null) {
                // Always reports false, meaning the user closed the list.
                view.mCloseListener.invoke(false);
            }
            return Unit.INSTANCE;
        });
        // Hooks and typeFilter are set before initView, because initView selects the first type at
        // once and that selection reads typeFilter. The title and the starting index 0 are fixed
        // here.
        listView.initView("全部户型", houseList, types, 0, new IBottomView<HouseTypePreviewItemBean, HouseTypeItemView>() {
            @NonNull
            @Override
            public HouseTypeItemView createItemView(@NonNull Context context) {
                return new HouseTypeItemView(context);
            }

            @Override
            public void bindData(HouseTypePreviewItemBean item, @NonNull HouseTypeItemView itemView) {
                itemView.updateView(item);
            }
        });
        // Any earlier list in the container is removed, so showing the list again replaces it
        // instead of stacking a second one.
        view.removeAllViews();
        view.addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);
        // Returned so that the caller can later apply another user's state with setHouseTypeState.
        return listView;
    }
}
