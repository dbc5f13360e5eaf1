/*
 * Shows the question list of a live classroom. No background thread is involved: received and sent
 * questions are wrapped in ClassroomQuestionModel and appended to the adapter on the calling
 * thread. Pages of history go below a load-more header kept at index 0. Tapping the send-failed
 * view of a failed SendMessage resends it through the activity's LiveClassController. The detail
 * info from bindViews drives the page-view event and the first automatic scroll when the page
 * becomes visible.
 */
package com.cydetec.zhidao.live.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.recyclerview.adapter.DefaultAdapter;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.recyclerview.hook.ClickHookView;
import com.cydetec.zhidao.base.ProjectFragment;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.util.ViewUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.LiveClassController;
import com.cydetec.zhidao.live.classroom.model.ClassroomQuestionModel;
import com.cydetec.zhidao.live.classroom.model.HeaderLoadMoreModel;
import com.cydetec.zhidao.live.classroom.presenter.ILiveClassroomPresenter;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.model.MessageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveClassroomQuestionFragment extends ProjectFragment {
    private RecyclerView mRecyclerView;

    private View loadingView;
    private View emptyView;
    /**
     * Cleared on the first visible call that has detail info, so the automatic scroll to the
     * bottom happens only once.
     */
    private boolean isFirstInPage = true;

    /**
     * Key passed to MainThreadHandler.cancelAllRunnables in onDestroy.
     */
    private static final String TAG = "LiveClassroomQuestionFragment";

    public LiveClassroomQuestionFragment() {
        super();
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_classroom_question, container, false);
    }

    /**
     * Load-more header kept at index 0; onMessageHistory creates a new one whenever the adapter no
     * longer contains it.
     */
    private HeaderLoadMoreModel headModel;
    private LinearLayoutManager layoutManager;
    private LiveCourseDetailInfo mDetailInfo;
    private DefaultAdapter mQuestionAdapter = new DefaultAdapter();

    @Override
    public void initView(View view) {
        loadingView = view.findViewById(R.id.view_loading);
        emptyView = view.findViewById(R.id.group_empty);

        ViewUtil.changeProgressBarColor((ProgressBar) view.findViewById(R.id.progress_bar), R.color.black_999999);
        // Click hook on the view returned by onBind. It acts only on a MessageModel whose send
        // failed and whose message is a SendMessage. It removes that model, resends through the
        // controller, and the callback records the outcome on the model.
        mQuestionAdapter.addHook(new ClickHookView<OrdinaryAdapter.ViewHolderWrapper>(OrdinaryAdapter.ViewHolderWrapper.class) {
            @Override
            public void onClick(View v, OrdinaryAdapter.ViewHolderWrapper vh, int position,
                    OrdinaryAdapter.AbstractModel model) {
                if (!(model instanceof MessageModel)) {
                    return;
                }

                MessageModel msgModel = (MessageModel) model;
                if (msgModel.isSendSuccess()) {
                    return;
                }

                Message msg = msgModel.getMessage();
                if (!(msg instanceof SendMessage)) {
                    return;
                }

                mQuestionAdapter.remove(msgModel);
                FragmentActivity activity = getActivity();
                if (activity instanceof LiveClassroomActivity) {
                    LiveClassController controller = ((LiveClassroomActivity) activity).getLiveController();
                    if (controller == null) {
                        return;
                    }

                    controller.sendMessage((SendMessage) msg, new ILiveClassroomPresenter.SendListener() {
                        @Override
                        public void onResult(SendMessage msg, boolean success) {
                            msgModel.setSendSuccess(success);
                            mQuestionAdapter.notifyModelChanged(msgModel);
                        }
                    });
                }
            }

            @Override
            public View onBind(OrdinaryAdapter.ViewHolderWrapper vh) {
                return vh.findViewById(R.id.fl_send_message_failed);
            }
        });

        mRecyclerView = view.findViewById(R.id.list_question);
        mRecyclerView.setAdapter(mQuestionAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The empty state shows only if nothing was added to the adapter before this point.
        showEmptyView();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onDestroy() {
        MainThreadHandler.cancelAllRunnables(TAG);
        EventManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Posting defers the scroll to a later pass of the main loop, and the item count is read at
     * that point.
     */
    public void scrollToBottom() {
        if (mQuestionAdapter.getItemCount() == 0) {
            return;
        }

        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(mQuestionAdapter.getItemCount() - 1);
                }
            });
        }
    }

    public void showContentView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The empty view appears only when the adapter holds no items, so it never covers questions.
     */
    public void showEmptyView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        if (mQuestionAdapter.getItemCount() == 0) {
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void removeAllMsg() {
        mQuestionAdapter.removeAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        // The page-view event and the first scroll both need bindViews to have run; otherwise
        // isFirstInPage stays set for a later visible call.
        if (mDetailInfo != null) {
            //直播课堂-提问pv
            Map<String, Object> extMapQA = new HashMap<>();
            extMapQA.put("zd_id", mDetailInfo.getId());
            extMapQA.put("zd_name", mDetailInfo.getTitle());
            DigStatisticsManager.getInstance().post("20232", "AppViewScreen", extMapQA);

            //首次进入自动滚动
            if (isFirstInPage) {
                isFirstInPage = false;
                scrollToBottom();
            }
        }
    }

    public void bindViews(final LiveCourseDetailInfo data) {
        this.mDetailInfo = data;
    }

    /**
     * Appends only once initView has set the RecyclerView; a question sent before that is not
     * added to the list.
     */
    public void onMsgSend(SendMessage msg) {
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }

        ClassroomQuestionModel model = new ClassroomQuestionModel(msg);
        if (mRecyclerView != null && mQuestionAdapter != null) {
            mQuestionAdapter.addModel(model);
            mRecyclerView.scrollToPosition(mQuestionAdapter.getItemCount() - 1);
        }
    }

    public void onMessageHistory(List<MessageModel> modelList, boolean hasMore) {
        showContentView();

        // The header model is inserted at index 0 when it is not in the adapter yet, so history
        // is inserted from index 1 onward, even if sent messages arrived first.
        if (headModel == null || !mQuestionAdapter.getModels().contains(headModel)) {
            // Unlike the header in the chat list, this header is given no label map.
            headModel = new HeaderLoadMoreModel(getActivity(), null);
            mQuestionAdapter.getModels().add(0, headModel);
            mQuestionAdapter.notifyItemInserted(0);
        }

        if (!modelList.isEmpty()) {
            mQuestionAdapter.getModels().addAll(1, modelList);
            // For example, 5 history items fill indexes 1 to 5 and the view scrolls to index 6,
            // the first question already shown, so the reading position stays where it was.
            int position = modelList.size() + 1;
            mQuestionAdapter.notifyItemRangeInserted(1, modelList.size());
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        // Set for every page, empty or not, so the header follows the latest hasMore value.
        headModel.setHeaderShow(hasMore);
    }

    /**
     * Each received question is appended at once and hides the loading and empty views, with no
     * queue or label lookup.
     */
    public void onMsgReceive(Message msg) {
        showContentView();

        ClassroomQuestionModel model = new ClassroomQuestionModel(msg);
        if (mQuestionAdapter != null) {
            mQuestionAdapter.addModel(model);
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(mQuestionAdapter.getItemCount() - 1);
            }
        }
    }
}
