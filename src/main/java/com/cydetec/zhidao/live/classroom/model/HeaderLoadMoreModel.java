/*
 * Header row at the top of the classroom message list that offers loading earlier messages.
 * Clicking it asks the LiveClassroomActivity's controller to fetch history with the label map
 * given at construction. setHeaderShow toggles visibility by setting the row height to 48 (via
 * UIUtils.getPx) or 0, not by changing View visibility. The flag can be set before the row is
 * bound; it takes effect when bindData runs.
 */
package com.cydetec.zhidao.live.classroom.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.LiveClassController;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;

import java.util.Map;

public class HeaderLoadMoreModel extends OrdinaryAdapter.AbstractModelWrapper {

    private FragmentActivity activity;
    private boolean isShowLoadMore = false;
    /**
     * Captured at bind time and kept for later setHeaderShow calls. It stays null until the first
     * bind, so earlier calls only store the flag.
     */
    private RelativeLayout rlLoadMore;
    /**
     * Passed unchanged to fetchHistory on each click. This model neither reads nor changes it.
     */
    private Map<String, Integer> mHashMapLabel;

    public HeaderLoadMoreModel(FragmentActivity activity, Map<String, Integer> labelMap) {
        this.activity = activity;
        this.mHashMapLabel = labelMap;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_model_header_laod_more_msg;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        super.bindData(holder);
        rlLoadMore = (RelativeLayout) holder.findViewById(R.id.rl_load_more);
        setHeaderHeight();

        rlLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is only fetched when the host is a LiveClassroomActivity with a non-null
                // controller. Otherwise the click does nothing.
                if (activity instanceof LiveClassroomActivity) {
                    LiveClassController controller = ((LiveClassroomActivity) activity).getLiveController();
                    if (controller != null) {
                        controller.fetchHistory(mHashMapLabel);
                    }
                }
            }
        });
    }

    public void setHeaderShow(boolean show) {
        this.isShowLoadMore = show;
        setHeaderHeight();
    }

    private void setHeaderHeight() {
        if (rlLoadMore != null) {
            // Posted to the view's queue, so the height change runs after any pending layout.
            // isShowLoadMore is read when the Runnable runs, so the last value set before then
            // wins.
            rlLoadMore.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = rlLoadMore.getLayoutParams();
                    if (isShowLoadMore) {
                        layoutParams.height = UIUtils.getPx(48);
                    } else {
                        layoutParams.height = 0;
                    }
                    rlLoadMore.setLayoutParams(layoutParams);
                }
            });
        }
    }

}
