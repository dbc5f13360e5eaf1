/*
 * Drives the panel below the surround map in two directions. Taps on a tab or a row change
 * selectedTab or selectedItem and push the whole panel state to the SurroundPanelController.
 * syncPanelState applies a state received from elsewhere without pushing it back. Choosing a tab
 * by tap or by sync also tells the SurroundPanelEvent listener so its pois are loaded; the first
 * tab shown by getDataSource does not. The poi card methods only change text and switch between
 * the list and the card.
 */
package com.ke.live.components.widget.mapview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.live.components.R;
import com.ke.live.components.utils.HighLightStringUtil;
import com.ke.live.components.widget.mapview.listener.SurroundPanelEvent;
import com.ke.live.ixmerix.manager.SurroundPanelController;
import com.ke.live.presenter.bean.resp.PoiInfo;
import com.ke.live.presenter.bean.resp.SurroundRoomData;
import com.ke.live.presenter.bean.state.MapState;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding panel under the guide's surround map: the facility categories of the house (tabs),
 * the lines of the chosen category, and the card of the poi selected on the map (its title and the
 * walk there from the community). Its state (open, tab, item) is part of the map's synced state.
 */
public class SurroundPanelView extends LinearLayout {
    private static final int TAB_COLOR = Color.rgb(0x66, 0x66, 0x66);
    private static final int TAB_SELECTED_COLOR = Color.rgb(0x30, 0x72, 0xF6);

    private final LinearLayout tabContainer;
    private final LinearLayout infoList;
    private final View poiCard;
    private final TextView poiTitle;
    private final TextView poiDesc;

    private final List<SurroundRoomData.Detail> categories = new ArrayList<>();
    /**
     * -1 means no tab is shown; it stays -1 when there are no categories.
     */
    private int selectedTab = -1;
    private int selectedItem;
    private SurroundPanelEvent listener;
    /**
     * Receives the panel state on local changes and opens or closes the panel. Without it, changes
     * stay local and the panel reads as closed.
     */
    private SurroundPanelController panelController;

    public SurroundPanelView(Context context) {
        this(context, null);
    }

    public SurroundPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_surround_panel, this, true);
        tabContainer = findViewById(R.id.surround_tab_container);
        infoList = findViewById(R.id.surround_info_list);
        poiCard = findViewById(R.id.surround_poi_card);
        poiTitle = findViewById(R.id.surround_poi_title);
        poiDesc = findViewById(R.id.surround_poi_desc);
    }

    public void setListener(SurroundPanelEvent listener) {
        this.listener = listener;
    }

    public void setPanelController(SurroundPanelController panelController) {
        this.panelController = panelController;
    }

    public SurroundPanelController getPanelController() {
        return panelController;
    }

    /** The facility categories of the house: one tab each; the first is shown. */
    public void getDataSource(List<SurroundRoomData.Detail> host) {
        // The categories are copied into this view's own list, so later changes to the caller's
        // list do not shift the tabs.
        categories.clear();
        if (host != null) {
            categories.addAll(host);
        }
        tabContainer.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            final int position = i;
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_surround_tab, tabContainer, false);
            tab.setText(categories.get(i).getName());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a real change of tab is reported; tapping the tab already shown does
                    // nothing.
                    if (selectTab(position, true)) {
                        notifyPanelChanged();
                    }
                }
            });
            tabContainer.addView(tab);
        }
        // Reset first so that selectTab(0) is not refused as the tab already shown when tab 0 was
        // selected before. No notify here, so the first category is shown without asking for its
        // pois.
        selectedTab = -1;
        selectTab(0, false);
    }

    /**
     * Shows the category at position; with notify, the page is told to load its pois. Returns
     * whether the tab changed.
     */
    private boolean selectTab(int position, boolean notify) {
        // Out-of-range positions and the tab already shown are refused, which also keeps a sync to
        // the same tab from reloading.
        if (position < 0 || position >= categories.size() || position == selectedTab) {
            return false;
        }
        selectedTab = position;
        // A new category starts at its first row.
        selectedItem = 0;
        // getDataSource builds the tabs in category order, so child i is the tab of category i.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? TAB_SELECTED_COLOR : TAB_COLOR);
        }
        showInfoList(categories.get(position));
        // The listener hears only of tab changes made with notify, that is taps and syncs.
        if (notify && listener != null) {
            SurroundRoomData.Detail detail = categories.get(position);
            listener.onSelectCategory(position, detail.getType(), detail.getName());
        }
        return true;
    }

    private void showInfoList(SurroundRoomData.Detail detail) {
        infoList.removeAllViews();
        // A category without a list shows no rows.
        if (detail.getList() == null) {
            return;
        }
        for (int i = 0; i < detail.getList().size(); i++) {
            final int index = i;
            SurroundRoomData.Info info = detail.getList().get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_surround_info, infoList, false);
            ((TextView) row.findViewById(R.id.surround_info_title)).setText(info.getTitle());
            TextView content = row.findViewById(R.id.surround_info_content);
            if (info.getContent() != null) {
                // Content is passed through HighLightStringUtil with the selected-tab blue. Null
                // content leaves the row's text as inflated.
                content.setText(HighLightStringUtil.convertHighLightStringToSpannable(info.getContent(), TAB_SELECTED_COLOR, true));
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a different row is reported, so tapping the current row sends nothing.
                    if (selectedItem != index) {
                        selectedItem = index;
                        notifyPanelChanged();
                    }
                }
            });
            infoList.addView(row);
        }
    }

    private void notifyPanelChanged() {
        if (panelController != null) {
            panelController.onPanelContentChanged(getPanelState());
        }
    }

    /** The panel's part of the map state: open or not, the category shown and its item. */
    public MapState getPanelState() {
        MapState state = new MapState();
        // Open means the controller reports it is expanding. Without a controller it is always
        // false.
        state.panelState = panelController != null && panelController.isPanelExpanding();
        // The tab is sent as the category's type, not its position, so screens with other category
        // orders still match it.
        state.panelTab = selectedTab >= 0 && selectedTab < categories.size() ? categories.get(selectedTab).getType() : null;
        state.panelItem = selectedItem;
        return state;
    }

    /** Takes the panel's part of a synced map state: the category (its pois are loaded), the item, open or not. */
    public void syncPanelState(MapState state) {
        if (state == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null panelTab matches a category
            // whose type is null. If no type matches, the tab is left as it is.
            if (TextUtils.equals(categories.get(i).getType(), state.panelTab)) {
                // Notifies the listener so the synced category's pois load. It also resets
                // selectedItem to 0, which the next line then overwrites.
                selectTab(i, true);
                break;
            }
        }
        // Set after selectTab so the synced row is not lost to its reset. No state is pushed from
        // here, so a sync is not sent back.
        selectedItem = state.panelItem;
        if (panelController != null) {
            if (state.panelState) {
                panelController.openPanel();
            } else {
                panelController.closePanel();
            }
        }
    }

    /** The card of the selected poi: its title and the way there (once the route is known). */
    public void upDataPoiInfo(PoiInfo poi) {
        poiTitle.setText(poi.getTitle());
        // A known route description is preferred over the subtitle.
        poiDesc.setText(!TextUtils.isEmpty(poi.getRouteDesc()) ? poi.getRouteDesc() : poi.getSubTitle());
        showStyle(false);
    }

    /** The walk from the community to the selected poi. */
    public void upDateDesc(String subTitle, String communityName, String distance, String duration) {
        // The route text fills the walk description resource with the community name, distance and
        // duration; a null community name becomes empty.
        String route = getResources().getString(R.string.live_map_walk_desc,
                communityName == null ? "" : communityName, distance, duration);
        // With a subtitle, the route follows it after two spaces.
        poiDesc.setText(TextUtils.isEmpty(subTitle) ? route : subTitle + "  " + route);
    }

    /** The list of the category (true) or the card of the selected poi (false). */
    public void showStyle(boolean isList) {
        // Exactly one of the card and the list is visible after this call.
        poiCard.setVisibility(isList ? GONE : VISIBLE);
        infoList.setVisibility(isList ? VISIBLE : GONE);
    }
}
