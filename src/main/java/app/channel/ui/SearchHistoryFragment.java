/*
 * Shows recent search keywords as chips in a flow layout capped at two lines, with a list of hot
 * courses from the server below them. refresh rebuilds both parts: it reads history from
 * CourseSearchManager, hides the history block when it is empty, then requests hot searches.
 * Tapping a chip hands its keyword to the ChannelPageDataSource callback. Tapping a hot item opens
 * the course detail screen chosen by the item's meta type. The clear button asks for confirmation
 * before calling the callback. Views are bound in onViewCreated and used from onActivityCreated
 * onward. The callback must be set before hot searches or chip taps have any effect.
 */
package app.channel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.HotSearchCourseInfo;
import com.cydetec.zhidao.common.view.FlowLayout;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import app.channel.adapter.HotSearchAdapter;
import app.channel.presenter.ChannelPageDataSource;
import app.syvinex.CourseSearchManager;
import app.dialog3.CommonDialog;
import app.ui.DebouncedClickListener;

import java.util.List;

public class SearchHistoryFragment extends Fragment {

    private View clearButton;
    private FlowLayout historyFlow;
    private LinearLayout historyContainer;
    private FrameLayout hotContainer;
    private ListView hotList;

    private ChannelPageDataSource callback;

    public SearchHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history, container, false);
    }

    /**
     * Removes every chip and adds one per stored keyword. With no history the flow stays empty and
     * no layout listener is registered.
     */
    private void renderHistory() {
        historyFlow.removeAllViews();
        List<String> history = CourseSearchManager.getSearchManager().getHistory();
        if (history == null || history.isEmpty()) {
            return;
        }
        for (String h : history) {
            View historyItem = createHistoryItem(h);
            historyFlow.addView(historyItem);
        }
        // Once laid out, keep only the entries that fit into the visible lines
        historyFlow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flow layout is limited to two lines, so this counts only the chips that fit.
                // That count is passed to trimHistory, keeping stored history in line with what is
                // shown.
                int count = historyFlow.getVisibleChildCount();
                CourseSearchManager.getSearchManager().trimHistory(count);
                // The listener is removed after its first pass, so trimming happens once per
                // render and not on every later layout.
                historyFlow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private View createHistoryItem(final String keyword) {
        // The chip is inflated without a parent, so the margin params set below are the ones the
        // flow layout receives.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_search_history_item, null);
        TextView label = v.findViewById(R.id.history_item_label);
        if (!TextUtils.isEmpty(keyword)) {
            label.setText(keyword);
        }
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The 12 dp right and bottom margins space chips apart on a line and between the two
        // lines.
        layoutParams.setMargins(0, 0, ScreenUtil2.dp2px(12.0F), ScreenUtil2.dp2px(12.0F));
        v.setLayoutParams(layoutParams);
        v.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // Before setCallback is called, a tap does nothing. Otherwise the keyword is saved
                // together with the "result" tag.
                if (callback != null) {
                    callback.saveHistory(keyword, "result");
                }
            }
        });
        return v;
    }

    /**
     * Uses the same null-or-empty test as renderHistory, here to decide whether the whole history
     * block is shown.
     */
    private boolean hasHistory() {
        List<String> searchHistory = CourseSearchManager.getSearchManager().getHistory();
        return searchHistory != null && !searchHistory.isEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setTitle2("提示");
                builder.setContent("确认删除全部历史记录？");
                builder.setCancelButton("取消", null);
                builder.setConfirmButton("确认", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Runs only after the confirm button is tapped; cancelling just closes the
                        // dialog.
                        callback.clearHistory();
                    }
                });
                CommonDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The adapter is created once here. loadHotSearch later takes it back from the list and
        // replaces its items.
        final HotSearchAdapter hot = new HotSearchAdapter(getContext());
        hotList.setAdapter(hot);
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotSearchCourseInfo itemAtPosition = (HotSearchCourseInfo) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    // Meta type 1 opens the video course detail and type 5 the audio course
                    // detail; any other type is ignored. The meta key goes through Integer.valueOf
                    // to become the course id.
                    if (itemAtPosition.getMetaType() == 1) {
                        Router.create("zdapp://zhidao/course/detail")
                                .with("courseId", Integer.valueOf(itemAtPosition.getMetaKey()))
                                .navigate(getContext());
                    } else if (itemAtPosition.getMetaType() == 5) {
                        Router.create("zdapp://zhidao/audioCourse/detail")
                                .with("courseId", Integer.valueOf(itemAtPosition.getMetaKey()))
                                .navigate(getContext());
                    }

                }
            }
        });
        refresh();
    }

    public void refresh() {
        // History is drawn and its visibility set first, and the hot list is requested last, so
        // history does not wait on the network.
        renderHistory();
        historyContainer.setVisibility(hasHistory() ? View.VISIBLE : View.GONE);
        loadHotSearch();
    }

    public void setCallback(ChannelPageDataSource callback) {
        this.callback = callback;
    }

    public void loadHotSearch() {
        // Without a callback or course service, nothing is requested and the hot block keeps its
        // current visibility.
        if (callback == null || callback.getCourseService() == null) {
            return;
        }

        // Asks for 10 hot courses under the request tag "search:hot".
        HttpRequestHelper.request("search:hot", callback.getCourseService().getSearchHotCourses(10), new HttpCallback2<List<HotSearchCourseInfo>>() {
            @Override
            public void onSuccess(List<HotSearchCourseInfo> list) {
                // A non-empty result replaces the adapter's items and shows the hot block; a null
                // or empty result hides it.
                if (list != null && list.size() > 0) {
                    HotSearchAdapter adapter = (HotSearchAdapter) hotList.getAdapter();
                    adapter.replaceItems(list, true);
                    adapter.notifyDataSetChanged();
                    hotContainer.setVisibility(View.VISIBLE);
                } else {
                    hotContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyContainer = view.findViewById(R.id.ll_history_container);
        clearButton = view.findViewById(R.id.sh_clear);
        historyFlow = view.findViewById(R.id.sh_container);
        // The two-line cap is what the layout listener in renderHistory relies on when it counts
        // visible chips.
        historyFlow.setMaxLines(2);
        hotContainer = view.findViewById(R.id.fl_hot_search);
        hotList = view.findViewById(R.id.ls_hot_search);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again redraws history and fetches hot searches anew, so both
        // reflect changes made while it was hidden.
        if (!hidden) {
            refresh();
        }
    }
}
