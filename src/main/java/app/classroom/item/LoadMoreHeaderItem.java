/*
 * A header row at the top of a message list that offers to load older messages. The row is shown
 * or hidden by setting its height to 48dp or 0, not by changing visibility. A tap asks the host
 * activity's presenter to load history with the stored params. setLoadMoreVisible may be called
 * before or after the row is bound: the flag is stored, and it is applied at bind time and again
 * on each later change.
 */
package app.classroom.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import liveroom.LiveRoomPresenter;

import java.util.Map;

public class LoadMoreHeaderItem extends OrdinaryAdapter.Item {
    private FragmentActivity host;
    /**
     * Passed unchanged to loadHistoryMessages on each tap.
     */
    private Map<String, Integer> params;
    private boolean showLoadMore = false;

    /**
     * Null until the first bindView, so updateLayoutHeight does nothing before then. The stored
     * flag is applied once binding happens.
     */
    private RelativeLayout loadMoreLayout;

    public LoadMoreHeaderItem(FragmentActivity fragment, Map<String, Integer> params) {
        host = fragment;
        this.params = params;
    }

    private void updateLayoutHeight() {
        if (loadMoreLayout != null) {
            // The height change is posted to the view's message queue, so it runs on the UI thread
            // after the current layout work.
            loadMoreLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = loadMoreLayout.getLayoutParams();
                    if (showLoadMore) {
                        layoutParams.height = ScreenUtil2.dp2px(48.0F);
                    } else {
                        layoutParams.height = 0;
                    }
                    loadMoreLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_model_header_laod_more_msg;
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        super.bindView(holder);
        loadMoreLayout = (RelativeLayout) holder.findView(R.Ids.rl_load_more);
        updateLayoutHeight();
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing unless the host is a LiveClassroomActivity whose presenter
                // is non-null.
                if (host instanceof LiveClassroomActivity) {
                    LiveRoomPresenter controller = ((LiveClassroomActivity) host).getLiveController();
                    if (controller != null) {
                        controller.loadHistoryMessages(params);
                    }
                }
            }
        });

    }


    /**
     * Stores the flag and resizes the row at once if it is already bound.
     */
    public void setLoadMoreVisible(boolean visible) {
        showLoadMore = visible;
        updateLayoutHeight();
    }

}
