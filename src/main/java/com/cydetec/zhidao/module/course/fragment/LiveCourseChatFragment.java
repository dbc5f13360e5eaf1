/*
 * Shows the chat tab of a live course. It enters a discussion topic through DiscussionIMManager
 * and loads the latest messages into a shared MessageList that ChatListAdapter renders. Swipe
 * refresh pages in older history, and outgoing text, image and reward messages are appended
 * locally before their send result rebinds the row. The host must supply the MessageList,
 * ChatInputView and ChatLabelSynchronization through the setters before init builds the adapter
 * and before anything is sent. Course info arrives through update(LiveCourseDetailInfo), which
 * sets up the reward entry and like counter once per topic, while a Timer refreshes the like count
 * every ten seconds from onCreate until onDestroy.
 */
package com.cydetec.zhidao.module.course.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResult;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResult;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.ProjectFragment;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import com.cydetec.zhidao.common.image.ImagePickerUtil;
import com.cydetec.zhidao.common.image.ImagePreviewFragment;
import com.cydetec.zhidao.common.popwindow.ItemSelectPopupWindow;
import com.cydetec.zhidao.common.util.AppUtils;
import com.cydetec.zhidao.common.util.KeyboardUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.util.ViewUtil;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.common.view.ZoomButtonView;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.LiveCourseEvent;
import com.cydetec.zhidao.module.chat.ImagePreviewListener;
import com.cydetec.zhidao.module.chat.discussion.ChatListAdapter;
import com.cydetec.zhidao.module.chat.discussion.DiscussionIMManager;
import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.MessageList;
import com.cydetec.zhidao.module.chat.discussion.holder.BaseChatViewHolder;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqEnterCallback;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqFetchMsgsCallback;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqMsgUpdateListener;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqSendMsgListener;
import com.cydetec.zhidao.module.chat.discussion.interfaces.IConversationView;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.label.ChatLabelSynchronization;
import com.cydetec.zhidao.module.chat.discussion.view.ChatInputView;
import com.cydetec.zhidao.module.course.view.LiveRewardPopwindow;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线课程详情-聊天  fragment
 */
public class LiveCourseChatFragment extends ProjectFragment implements IConversationView, ChatInputView.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResendListener, ImagePreviewListener, CmqMsgUpdateListener {
    private LinearLayoutManager linearLayoutManager;
    private ChatListAdapter chatListAdapter;
    /**
     * Supplied by the host and wrapped by ChatListAdapter in init, so every insertAhead, addItem
     * and remove here changes what the list shows.
     */
    private MessageList messageList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChatInputView chatInputView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View inputPadding;
    /**
     * Stays -1 until update copies the topic from the course info. -1 means there is no discussion
     * to enter, and any other value makes later update(info) calls return early.
     */
    private long mTopicId = -1;
    private ChatLabelSynchronization labelResolve;
    private boolean inputInnerCondition;//内部条件：聊天内容区可用时才显示输入框
    private boolean inputOuterCondition;//外部条件：当前是否处于聊天页
    private boolean isKeyBoardShow;//是否弹出键盘
    private LiveRewardPopwindow liveRewardPopwindow;
    /**
     * Built in update from the shared course bundle and added to the activity's fragment manager
     * by clickLiveReward; it is null until update has run.
     */
    private LiveRewardFragment liveRewardFragment;
    /**
     * Request code that onActivityResult matches for both the camera and the album choice in
     * selectListener.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Copied from the course info in update; clickLiveReward only opens the reward fragment while
     * it is true.
     */
    private boolean isRewardOn = false;
    /**
     * Set from the course info in update and cleared when a like request fails with error code
     * 30002. It decides whether the like widgets reappear after the keyboard closes and whether
     * requestLikePeoples does anything.
     */
    private boolean isLikeOn = false;
    /**
     * Course id sent with both the like-count request and the like request.
     */
    private int courseId;
    private LottieAnimationView likeAnimationView;
    private ZoomButtonView zoomButtonView;
    private TextView likePeoplesTv;
    /**
     * Anchor view for the reward popup, which is shown at its top right corner.
     */
    private RelativeLayout chat_rootview;

    //=====bundle
    private Bundle bundle;
    //=====特殊接口
    private CourseApiService courseApiService;
    //=====课程信息
    private LiveCourseDetailInfo mDetailInfo;

    /**
     * The timer is scheduled before course info exists. Each tick calls requestLikePeoples, which
     * returns at once until update has set isLikeOn, so early ticks send nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Register for LiveCourseEvent only when this fragment is not registered yet. onDestroy
        // unregisters unconditionally.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventManager.getInstance().register(this);
        }
        //定时刷新点赞人数
        timer.schedule(task, 10000, 10000);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_chat, container, false);
        return view;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    /**
     * If update(info) ran before the view existed, it stored the info and returned early, so this
     * call is the one that enters the discussion. Once mTopicId is set, it returns without doing
     * anything.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        update(mDetailInfo);
    }

    /**
     * Only result code 1004 together with this fragment's request code is handled. The picker is
     * limited to one image by selectListener, so only the first item's path is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    String imagePath = images.get(0).path;
                    sendImageMessage(imagePath);
                }
            }
        }
    }

    /**
     * Also registers this fragment for send, image and reward clicks. initViews registers it again
     * in case the input view was set before the views were found.
     */
    public void setInputView(ChatInputView chatInputView) {
        this.chatInputView = chatInputView;
        this.chatInputView.setClickListener(this);
    }

    public void setLabelResolve(ChatLabelSynchronization resolve) {
        this.labelResolve = resolve;
    }

    public void setMessageList(MessageList messageList) {
        this.messageList = messageList;
    }

    /**
     * Reads getView(), so it can only run once the layout is inflated; init calls it before
     * building the adapter. It loads the Lottie like animation from the assets folder and hooks
     * pull-to-refresh up to history paging.
     */
    public void initViews() {
        View root = getView();
        chat_rootview = (RelativeLayout) root.findViewById(R.id.chat_viewroot);
        recyclerView = (RecyclerView) root.findViewById(R.id.list_chat);
        loadingView = root.findViewById(R.id.view_loading);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        errorView = root.findViewById(R.id.view_error);
        View loadAgain = root.findViewById(R.id.text_load_again);
        loadAgain.setOnClickListener(this);

        zoomButtonView = (ZoomButtonView) root.findViewById(R.id.like_zmbv);
        likeAnimationView = (LottieAnimationView) root.findViewById(R.id.like_animation_view);
        likePeoplesTv = (TextView) root.findViewById(R.id.like_peoples_tv);
        likeAnimationView.setImageAssetsFolder("zd/");
        likeAnimationView.setAnimation("lottie_zan.json");
        zoomButtonView.setOnClickListener(this);

        emptyView = root.findViewById(R.id.group_empty);
        inputPadding = root.findViewById(R.id.view_input_view_padding);
        ViewUtil.changeProgressBarColor(progressBar, R.color.black_999999);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.black_999999);
        if (null != chatInputView) {
            chatInputView.setClickListener(this);
        }
    }

    @Override
    public void initView(View view) {

    }

    /**
     * The adapter wraps the MessageList passed to setMessageList, so that setter must run before
     * init. The fragment then stays in the loading state until enterDiscussion reports success or
     * failure.
     */
    @Override
    public void init() {
        super.init();
        initViews();
        chatListAdapter = new ChatListAdapter(getContext(), messageList);
        chatListAdapter.setResendListener(this);
        chatListAdapter.setImagePreviewListener(this);

        recyclerView.setAdapter(chatListAdapter);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        showLoadingView();
    }

    /**
     * Called after the first fetch finishes. An empty list shows the empty view, which still
     * enables the input bar so that the first message can be sent.
     */
    public void onOpenSuccess() {
        if (messageList.isEmpty()) {
            showEmptyView();
        } else {
            scrollDown();
            showContentView();
        }
    }

    public void onOpenFailure() {
        showErrorView();
    }

    /**
     * Posted so that the scroll runs after the RecyclerView has laid out the newly added rows. It
     * is skipped before init creates the layout manager.
     */
    private void scrollDown() {
        if (null != linearLayoutManager) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    linearLayoutManager.scrollToPosition(chatListAdapter.getItemCount() - 1);
                }
            });
        }
    }


    /**
     * Shared by local sends and pushed messages: it hides the empty view, switches to content and
     * keeps the newest message in view.
     */
    public void onMessageAppend() {
        emptyView.setVisibility(View.GONE);
        scrollDown();
        showContentView();
    }

    /**
     * A null list means the request failed, and an empty list means there are no older messages.
     * Otherwise the older messages go in front, and the view moves by the number of rows added so
     * the same message stays on screen. For example, with 20 rows and row 19 last fully visible,
     * inserting 15 gives 35 rows and scrolls to 34.
     */
    @Override
    public void fetchHistoryResult(@Nullable ArrayList<Message> list) {
        // The refresh spinner is stopped in all three cases, including the synthetic empty result
        // from onRefresh.
        refreshLayout.setRefreshing(false);
        if (null == list) {
            ToastUtils.toast("获取历史消息失败");
        } else if (list.isEmpty()) {
            ToastUtils.toast("没有更多历史消息啦");
        } else {
            int size1 = chatListAdapter.getItemCount();
            int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            messageList.insertAhead(list);
            int size2 = chatListAdapter.getItemCount();
            int gap = size2 - size1;
            linearLayoutManager.scrollToPosition(last + gap);
        }
    }

    /**
     * Rebinds only a row that is currently attached to the RecyclerView, because off-screen
     * positions return no holder and are skipped. The last row also gets lastItem after rebinding.
     */
    @Override
    public void updateMessage(Message message) {
        int position = chatListAdapter.getPosition(message);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof BaseChatViewHolder) {
            // Binding errors are swallowed so that the send callback that called this method
            // finishes normally.
            try {
                ((BaseChatViewHolder) holder).bindData(message);
                if (position == messageList.size() - 1) {
                    ((BaseChatViewHolder) holder).lastItem();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies the current labels from labelResolve onto the message, so setLabelResolve must have
     * been called first. isAsk picks a question instead of a plain message, and both go through
     * sendCmqMessage.
     */
    @Override
    public void clickSendMessage(String message, boolean isAsk) {
        Message.Builder messageBuilder = new Message.Builder();
        if (labelResolve.hasPositive()) {
            messageBuilder.positive();
        }
        if (labelResolve.hasAssistant()) {
            messageBuilder.assistant();
        }
        if (labelResolve.hasSofa()) {
            messageBuilder.sofa();
        }
        if (isAsk) {
            messageBuilder.question(message);
        } else {
            messageBuilder.message(message);
        }
        sendCmqMessage(messageBuilder.build());
    }

    //打赏按钮
    @Override
    public void clickLiveReward() {
        // liveRewardFragment is never null here, because isRewardOn only becomes true in update,
        // which builds the fragment at the same time. The add is skipped while the fragment is
        // already visible.
        if (isRewardOn) {
            if (!liveRewardFragment.isVisible()) {
                FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                fragmentTransaction.add(liveRewardFragment, "liveRewardFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            ToastUtils.toast("该课程未开启打赏功能");
        }
    }

    /**
     * Leaves the discussion, unregisters from events and cancels the timer, so no further like
     * refreshes are scheduled after destruction.
     */
    @Override
    public void onDestroy() {
        quitDiscussion();
        EventManager.getInstance().unRegister(this);
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Pages backward from the oldest loaded message. With no messages there is nothing to page
     * from, so it reports an empty result, which shows the no-more-history toast and stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        Message message = chatListAdapter.getFirstItem();
        if (null != message) {
            fetchMoreMessage(message);
        } else {
            fetchHistoryResult(new ArrayList<Message>());
        }
    }

    /**
     * Each of the four state methods shows exactly one of the content, loading, empty and error
     * views and sets the inner input condition. Only the content and empty states allow input.
     */
    @Override
    public void showContentView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        setInputInnerCondition(true);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        setInputInnerCondition(false);
    }

    /**
     * @param isVisibleToUser 是当前页面时候回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a screen view with the course id and title only when the tab becomes visible and
        // course info is already set.
        if (isVisibleToUser && mDetailInfo != null) {
            // 在线课程聊天Tab
            Map<String, Object> editMap = new HashMap<>();
            editMap.put("zd_id", mDetailInfo.getId());
            editMap.put("zd_name", mDetailInfo.getTitle());
            DigStatisticsManager.post("20232", "AppViewScreen", editMap);
        }

    }

    private void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        setInputInnerCondition(true);
    }

    private void showErrorView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        setInputInnerCondition(false);
    }

    /**
     * Fast repeated taps are dropped. Retry re-enters the discussion only when update has set a
     * topic; otherwise the error view stays. The like button sends a like request.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.text_load_again) {
            if (-1 != mTopicId) {
                showLoadingView();
                enterDiscussion();
            } else {
                onOpenFailure();
            }
        } else if (viewId == R.id.like_zmbv) {
            doCourseLike();
        }

    }

    /**
     * The dialog acts only on messages whose state is 3. The message is removed and then re-added
     * by sendCmqMessage, so it moves to the end of the list with its first-send flag cleared.
     */
    @Override
    public void resend(final Message message) {
        new CommonAlertDialog.Builder(getActivity())
                .setTitle("重发该消息?")
                .setConfirm("重发", new CommonAlertDialog.OnConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        if (null != message && message.getState() == 3) {
                            messageList.remove(message);
                            message.setFirstSend(false);
                            sendCmqMessage(message);
                        }
                    }
                })
                .setCancel("取消", new CommonAlertDialog.OnCancelDialogInterface() {
                    @Override
                    public void onCancel() {

                    }
                })
                .create()
                .show();
    }

    /**
     * The padding view follows only the inner condition and reserves room for the input bar
     * whenever the content state allows input. The bar itself also needs the outer condition.
     */
    private void setInputInnerCondition(boolean inputInnerCondition) {
        this.inputInnerCondition = inputInnerCondition;
        inputPadding.setVisibility(inputInnerCondition ? View.VISIBLE : View.GONE);
        refreshInputView();
    }

    /**
     * Opens a preview fragment with the image URL in its arguments, tagged with its class name.
     */
    @Override
    public void imagePreview(String url) {
        ImagePreviewFragment preview = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        preview.setArguments(args);
        preview.show(getFragmentManager(), preview.getClass().getSimpleName());
    }

    /**
     * Called by the host when the chat tab is entered or left. Leaving hides the soft keyboard,
     * but only while the fragment is attached to an activity.
     */
    public void setOnChatFragment(boolean inputOuterCondition) {
        this.inputOuterCondition = inputOuterCondition;
        if (!this.inputOuterCondition && null != getActivity()) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        refreshInputView();
    }

    /**
     * Called from every state change, so chatInputView must be set before init shows the loading
     * view.
     */
    private void refreshInputView() {
        if (inputInnerCondition && inputOuterCondition) {
            chatInputView.setVisibility(View.VISIBLE);
        } else {
            chatInputView.setVisibility(View.GONE);
        }
    }

    /**
     * 收回键盘
     */
    public void onKeyboardHide() {
        // Restores the reward entry, and brings the like widgets back only when likes are still
        // on, which may have changed since the keyboard opened.
        isKeyBoardShow = false;
        isShowLiveReward(true);
        if (isLikeOn) {
            zoomButtonView.setVisibility(View.VISIBLE);
            likeAnimationView.setVisibility(View.VISIBLE);
            likePeoplesTv.setVisibility(View.VISIBLE);
        }
        //收回键盘后滚动到底部
        scrollDown();
    }

    /**
     * 弹起键盘
     */
    public void onKeyboardPop() {
        // While the keyboard is up, the reward entry and like widgets are hidden whatever isLikeOn
        // is, and showLiveRewardPopwindow will not pop up.
        isKeyBoardShow = true;
        isShowLiveReward(false);
        zoomButtonView.setVisibility(View.GONE);
        likeAnimationView.setVisibility(View.GONE);
        likePeoplesTv.setVisibility(View.GONE);
        //打开键盘后滚动到底部
        scrollDown();
    }

    /**
     * Needs both a view and course info. Without either it returns before mTopicId changes, so a
     * later update(info) call can try again. One bundle feeds both the reward fragment and the
     * reward popup.
     */
    private void update() {
        if (getView() == null || mDetailInfo == null) {
            return;
        }
        // Setting this is what makes later update(info) calls return early, even if entering the
        // discussion then fails; after that only the retry in onClick re-enters.
        mTopicId = mDetailInfo.getTopicId();
        //传参构成
        bundle = new Bundle();
        bundle.putString("teacherName", mDetailInfo.getTeacherName());
        bundle.putString("teacherUrl", mDetailInfo.getTeacherUrl());
        bundle.putInt("id", mDetailInfo.getId());
        isRewardOn = mDetailInfo.isReward();
        isLikeOn = mDetailInfo.isLike();
        courseId = mDetailInfo.getId();
        bundle.putBoolean("live_reward_on", isRewardOn);
        bundle.putString("live_reward_moneys_options", mDetailInfo.getRewardPrice());
        liveRewardFragment = new LiveRewardFragment();
        liveRewardFragment.setArguments(bundle);
        liveRewardPopwindow = new LiveRewardPopwindow(getContext(), bundle);

        // A course without a topic goes straight to the error view, and the retry in onClick keeps
        // it there.
        if (-1 == mTopicId) {
            onOpenFailure();
        } else {
            enterDiscussion();
        }

        if (isLikeOn) {
            zoomButtonView.setVisibility(View.VISIBLE);
            likeAnimationView.setVisibility(View.VISIBLE);
            likePeoplesTv.setVisibility(View.VISIBLE);
        } else {
            zoomButtonView.setVisibility(View.GONE);
            likeAnimationView.setVisibility(View.GONE);
            likePeoplesTv.setVisibility(View.GONE);
        }
        // Returns at once when likes are off, so the label keeps its layout text.
        requestLikePeoples();
    }

    /**
     * Info passed while mTopicId is still -1 replaces any info stored earlier, including info
     * stored before the view existed.
     */
    public void update(LiveCourseDetailInfo detailInfo) {
        //保证topicID只进行一次直播间初始化
        if (-1 != mTopicId) {
            return;
        }
        mDetailInfo = detailInfo;
        update();
    }

    /**
     * Forwards to the input bar, so chatInputView must be set; the keyboard callbacks call this.
     */
    public void isShowLiveReward(boolean isShow) {
        chatInputView.showLiveRewardView(isShow);
    }

    /**
     * EventBus delivers these on the main thread. A reward success builds a reward message with
     * the amount and sends it like any other message, so it appears locally at once. Other event
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveCourseEvent event) {
        switch (event.getType()) {
            case 9001:// 打赏成功，发送打赏消息
                Message.Builder builder = new Message.Builder();
                builder.liveReward(event.getRewardAmount());
                sendCmqMessage(builder.build());
                break;
            case 9002:// 展示打赏弹窗
                showLiveRewardPopwindow(event.getMessage());
                break;
            case 9003:// 点击打赏
                clickLiveReward();
            default:
                break;
        }
    }

    /**
     * The popup data is replaced even when the popup cannot be shown, so a popup that is already
     * open shows the newest message. It is not shown while the keyboard is open.
     */
    public void showLiveRewardPopwindow(Message message) {
        liveRewardPopwindow.updateDatas(message);
        if (!isKeyBoardShow && !liveRewardPopwindow.isShowing()) {
            liveRewardPopwindow.showAtLocation(chat_rootview, Gravity.TOP | Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public void clickInput(int viewIndex) {
    }

    /**
     * Closes the keyboard first so the bottom chooser is not covered. The item order must match
     * the switch in selectListener, where 0 opens the camera and 1 the album.
     */
    @Override
    public void clickSendImageMessage() {
        if (isKeyBoardShow) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        ArrayList<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("从相册选择");
        ItemSelectPopupWindow itemSelectPopupWindow = new ItemSelectPopupWindow(getContext(), null, strings, selectListener);
        itemSelectPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Labels are copied the same way as for text messages, so labelResolve must be set.
     */
    private void sendImageMessage(String filePath) {
        Message.Builder messageBuilder = new Message.Builder();
        if (labelResolve.hasPositive()) {
            messageBuilder.positive();
        }
        if (labelResolve.hasAssistant()) {
            messageBuilder.assistant();
        }
        if (labelResolve.hasSofa()) {
            messageBuilder.sofa();
        }
        // Only the image bounds are read to get its size; a file that cannot be decoded is not sent.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        // The decoded pixel size is sent with the message together with the local file path, the
        // image type and the placeholder text.
        messageBuilder.width(options.outWidth);
        messageBuilder.height(options.outHeight);
        messageBuilder.imageMessage().message("[图片]").filePath(filePath);

        sendCmqMessage(messageBuilder.build());
    }

    /**
     * Returns while likes are off. A reply goes through updateLikePeopleAmount, so the shown count
     * never goes down, and failures are ignored until the next timer tick.
     */
    private void requestLikePeoples() {
        if (!isLikeOn) {
            return;
        }
        HttpUtil.request("LiveCourseChatFragment:requestLikePeoples",
                courseApiService.getLiveCourseLikePeoples(courseId),
                new HttpResponse<String>() {
                    @Override
                    public void onSuccess(String amount) {
                        updateLikePeopleAmount(amount);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                });
    }

    /**
     * A success shows the returned count. Error 30002 turns off later like refreshes and shows the
     * server message. Any other error raises the shown count by one locally.
     */
    private void doCourseLike() {
        HttpUtil.request("LiveCourseChatFragment:requestLikePeoples",
                courseApiService.doLiveCourseLike(courseId), new HttpResponse<String>() {
                    @Override
                    public void onSuccess(String amount) {
                        updateLikePeopleAmount(amount);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        if (code.getErrCode() == 30002) {
                            isLikeOn = false;
                            ToastUtils.toast(code.getErrMessage());
                        } else {
                            // For example, "41" becomes "42". Abbreviated counts such as "1.2k"
                            // are left as they are, and text that is not a number is only logged.
                            String amount = likePeoplesTv.getText().toString();
                            if (amount.contains("k")) {//点赞数已缩写显示，不做本地自增
                                return;
                            }
                            try {
                                int i = Integer.parseInt(amount);
                                amount = "" + (i + 1);
                                updateLikePeopleAmount(amount);
                            } catch (NumberFormatException e) {
                                LogUtil.log.d(" LiveCourseChatFragment---NumberFormatException");
                            }
                        }
                    }
                });
    }

    private void updateLikePeopleAmount(String amount) {
        // Plain counts are compared as numbers; counts that cannot be parsed, such as "1.2k", fall
        // back to string order. The label is only replaced, and the animation played, when the
        // new count is larger.
        String current = likePeoplesTv.getText().toString();
        boolean larger;
        try {
            // For example, going from "9" to "10" counts as larger by number, even though "10"
            // sorts before "9" as a string.
            larger = Integer.parseInt(current) < Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            larger = current.compareTo(amount) < 0;
        }
        if (larger) {// 点赞数只能增加
            likePeoplesTv.setText(amount);
            likeAnimationView.playAnimation();
        }
    }

    /**
     * Both choices limit the picker to one image and open the same grid activity, and the first
     * also starts the camera directly. The result returns to onActivityResult with
     * REQUEST_CODE_SELECT.
     */
    ItemSelectPopupWindow.FillTypeSelectedListener selectListener = new ItemSelectPopupWindow.FillTypeSelectedListener() {

        @Override
        public void seclect(int position, String selectName) {
            switch (position) {
                case 0:// 拍照
                    ImagePickerUtil.getInstance().setSelectLimit(1);
                    Intent intent = new Intent(getContext(), ImageGridActivity.class);
                    // 是否是直接打开相机
                    intent.putExtra("TAKE", true);

                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
                case 1:// 从相册
                    ImagePickerUtil.getInstance().setSelectLimit(1);
                    Intent intent1 = new Intent(getContext(), ImageGridActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                    break;
            }
        }
    };

    /**
     * A java.util.Timer runs its tasks on its own background thread, not on the main thread. This
     * one is scheduled in onCreate and cancelled in onDestroy.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            requestLikePeoples();
        }
    };

    /**
     * Works in two steps: join the topic, then, only if the join reply has errno 0, fetch the
     * latest messages. A failure at either step shows the error view. A fetch reply with a nonzero
     * errno or no data still counts as opened and shows the empty view or the current list.
     */
    private void enterDiscussion() {
        DiscussionIMManager.getInstance().enterDiscussion(mTopicId, this, new CmqEnterCallback() {
            @Override
            public void onSuccess(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    DiscussionIMManager.getInstance().fetchCmqMsgs(new CmqFetchMsgsCallback() {
                        @Override
                        public void onSuccess(CmqMsgListResponse response) {
                            if (response != null) {
                                if (response.errno == 0 && response.data != null) {
                                    final CmqMsgListResult result = response.data;
                                    final ArrayList<Message> messageList =
                                            (ArrayList<Message>) DiscussionIMManager.getInstance().convert2MessageList(result.msg_list);
                                    // The local list has the same name as the field, so the field
                                    // is reached through the outer instance. The fetched messages
                                    // go in front of anything sent or pushed meanwhile.
                                    LiveCourseChatFragment.this.messageList.insertAhead(messageList);
                                }
                                LiveCourseChatFragment.this.onOpenSuccess();
                            } else {
                                LiveCourseChatFragment.this.onOpenFailure();
                            }
                        }

                        @Override
                        public void onFailure(CmqException e) {
                            LiveCourseChatFragment.this.onOpenFailure();
                        }
                    });
                } else {
                    LiveCourseChatFragment.this.onOpenFailure();
                }
            }

            @Override
            public void onFailure(CmqException e) {
                LiveCourseChatFragment.this.onOpenFailure();
            }
        });
    }

    /**
     * Exceptions from leaving are printed and swallowed, so onDestroy always goes on to unregister
     * and cancel the timer.
     */
    private void quitDiscussion() {
        try {
            DiscussionIMManager.getInstance().quitDiscussion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests messages before the given oldest message, and passes the page and that message's
     * msg_id to handleDuplicateItems before conversion. Failures, null replies and a nonzero errno
     * all reach fetchHistoryResult as null, which shows the failure toast.
     */
    private void fetchMoreMessage(final Message message) {
        DiscussionIMManager.getInstance().fetchMoreCmqMsgs(message, new CmqFetchMsgsCallback() {
            @Override
            public void onSuccess(CmqMsgListResponse response) {
                if (response != null && response.errno == 0) {
                    final CmqMsgListResult result = response.data;
                    long msg_id = message.getCmqMessage().msg_id;
                    List<CmqMsgBean> msgs = DiscussionIMManager.getInstance().handleDuplicateItems(result.msg_list, msg_id);
                    ArrayList<Message> messages =
                            (ArrayList<Message>) DiscussionIMManager.getInstance().convert2MessageList(msgs);
                    LiveCourseChatFragment.this.fetchHistoryResult(messages);
                } else {
                    LiveCourseChatFragment.this.fetchHistoryResult(null);
                }
            }

            @Override
            public void onFailure(CmqException e) {
                LiveCourseChatFragment.this.fetchHistoryResult(null);
            }
        });
    }

    /**
     * The message is added and shown before any reply arrives. On any reply the row is rebound
     * through updateMessage, and the topic id goes to labelResolve only when errno is 0. On
     * failure only the stack trace is printed, so the row is not rebound here.
     */
    private void sendCmqMessage(final Message message) {
        DiscussionIMManager.getInstance().sendCmqMessage(getContext(), message, new CmqSendMsgListener() {
            @Override
            public void onSuccess(CmqMsgSendResponse response) {
                if (response != null && response.errno == 0 && labelResolve != null) {
                    CmqMsgSendResult data = (CmqMsgSendResult) response.data;
                    String topicId = String.valueOf(data.topic_id);
                    labelResolve.sendMessage(topicId);
                }
                updateMessage(message);
            }

            @Override
            public void onFailure(CmqException e) {
                e.printStackTrace();
            }
        });
        // 更新界面立即显示
        messageList.addItem(message);
        onMessageAppend();

    }

    /**
     * Turns a pushed message into a Message. msg_type picks the image or text type, and other
     * types keep the builder's defaults. The message is then appended and scrolled into view, and
     * null pushes are ignored.
     */
    @Override
    public void onMsgUpdated(CmqMsgBean cmqMessage) {
        if (cmqMessage != null) {
            Message.Builder builder = new Message.Builder(cmqMessage);
            // -2: 图片消息, -1: 文本消息
            if (cmqMessage.msg_type == -2) {
                builder.imageMessage();
            } else if (cmqMessage.msg_type == -1) {
                builder.textMessage();
            }
            Message message = builder.build();
            messageList.addItem(message);
            onMessageAppend();
        }
    }
}
