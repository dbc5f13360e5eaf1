/*
 * Shows a live course's chat list with its loading, empty, error and content states, a like
 * counter, a reward popup and dialog, and text and image sending. Course data arrives through
 * setCourseInfo, which binds it once the view exists; binding sets the like and reward flags and
 * then picks the error or message state. Every message, whether typed, picked as an image, resent
 * or received as an event-bus reward, is appended to the shared MessageList that the adapter was
 * built on. The like count is refreshed by a periodic task started in onCreate and removed in
 * onDestroy, and by the like button's reply.
 */
package app.channel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.BaseLayoutFragment;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.ResultEvent;
import app.image.url.ImagePreviewFragment;
import app.popup.FillTypePopup;
import app.share.ClickUtil;
import app.share.KeyboardUtil2;
import app.share.LoginManager;
import app.share.ProgressBarTinter;
import com.cydetec.common.ui.utils.ToastUtil;
import app.widget.StringCallback2;
import com.cydetec.zhidao.module.chat.discussion.ChatListAdapter;
import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.MessageList;

import com.airbnb.lottie.LottieAnimationView;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.common.view.ZoomButtonView;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.chat.discussion.view.ChatInputView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import zhidao.ui.dialog.LiveRewardPopup;
import app.dig.tracking.AnalyticsTracker;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import stats.StatsManager;
import com.cydetec.zhidao.module.chat.discussion.label.ChatLabelSynchronization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCourseChatFragment extends BaseLayoutFragment implements ChatInputView.ChatInputListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResendListener, StringCallback2 {
    /**
     * Passed to ChatListAdapter in init, so appending or removing here changes what the list shows
     * once the adapter is told to redraw.
     */
    private MessageList messageList = new MessageList();
    private RecyclerView chatList;
    private ChatListAdapter chatAdapter;
    private LinearLayoutManager chatLayoutManager;
    /**
     * Whether the current state wants the input bar; updateInputVisibility combines it with
     * fragmentVisible.
     */
    private boolean inputVisible;
    /**
     * Set by hideChatPanel; while true the reward popup is not shown and image picking first hides
     * the keyboard.
     */
    private boolean panelHidden;
    private boolean fragmentVisible;
    private ChatInputView inputView;
    private View inputPadding;
    private ChatLabelSynchronization inputConfig;
    private LiveRewardPopup rewardPopup;
    private RewardFragment rewardFragment;
    private RelativeLayout chatRootView;
    private boolean rewardEnabled;
    private LiveCourseDetailInfo courseInfo;
    /**
     * Stays -1 until bindCourseInfo copies the course's topic id; setCourseInfo binds only while
     * it is -1, and the retry button treats -1 as an error.
     */
    private long topicId = -1;
    private CourseApiService courseApiService;
    private int courseId;
    // 下拉刷新
    private SwipeRefreshLayout refreshLayout;
    // 加载中布局
    private View loadingView;
    // 错误布局
    private View errorView;
    // 空白布局
    private View emptyView;
    // 点赞动画
    private LottieAnimationView likeAnimationView;
    // 点赞按钮
    private ZoomButtonView likeButton;
    // 点赞人数
    private TextView likeCountView;
    private boolean likeEnabled;
    /**
     * Periodic task that refreshes the like count; the same instance must be passed to
     * ThreadUtils.remove2 in onDestroy for the schedule to be dropped.
     */
    private Runnable historyRefreshTask;

    private void loadHistory(Message atMessage) {
        // No history source: the load is reported as failed
        onHistoryLoaded(null);
    }

    /**
     * The input bar is shown only when both the state wants it and the host has marked the
     * fragment visible; any other combination hides it.
     */
    private void updateInputVisibility() {
        ChatInputView inputView = this.inputView;
        if (inputView == null) return;

        if (inputVisible && fragmentVisible) {
            inputView.setVisibility(View.VISIBLE);
        } else {
            inputView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载点赞人数
     */
    private void requestLikePeoples() {
        // likeEnabled only becomes true in bindCourseInfo, so periodic runs before a course is
        // bound return here without a request.
        if (!likeEnabled) {
            return;
        }
        HttpRequestHelper.request("LiveCourseChatFragment:requestLikePeoples", courseApiService.getLiveCourseLikePeoples(courseId), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply goes through updateLikeCount, so it can only raise the shown count,
                // never lower it.
                updateLikeCount(result);
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    private void scrollToBottom() {
        if (chatLayoutManager != null) {
            // Posting defers the scroll until the list has laid out the items just added, so the
            // last position exists when it runs.
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    chatLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    private void sendMessage(Message messageObject) {
        // Appending locally and then calling onMessagesLoaded hides the empty view, scrolls to the
        // new message and switches to the content state.
        messageList.addItem(messageObject);
        onMessagesLoaded();
    }

    private void sendImageMessage(String imagePath) {
        Message.Builder builder = new Message.Builder();

        // The same three label flags as onSend are copied from inputConfig, so setLabelResolve
        // must have been called before an image is picked.
        if (inputConfig.hasPositive()) {
            builder.positive();
        }
        if (inputConfig.hasAssistant()) {
            builder.assistant();
        }
        if (inputConfig.hasSofa()) {
            builder.sofa();
        }

        // Only the image bounds are read to get its size; a file that cannot be decoded is not sent.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        builder.width(options.outWidth);
        builder.height(options.outHeight);
        // The message text is a fixed placeholder; the image itself is carried by its local file
        // path and the measured size.
        builder.imageMessage().message("[图片]").filePath(imagePath);

        sendMessage(builder.build());
    }

    /**
     * Registers this fragment as the input's listener and applies the current visibility at once,
     * so the input may be attached before or after initViews.
     */
    public void setInputView(ChatInputView chatInputView) {
        this.inputView = chatInputView;
        this.inputView.setClickListener(this);
        updateInputVisibility();
    }

    public void setLabelResolve(ChatLabelSynchronization resolve) {
        this.inputConfig = resolve;
    }

    public void setInputEnabled(boolean enabled) {
        if (inputView != null) {
            inputView.setRewardMode(enabled);
        }
    }

    /**
     * Re-runs binding with the stored course info; topicId is not checked here, unlike
     * setCourseInfo.
     */
    public void reloadCourse() {
        bindCourseInfo();
    }

    /**
     * Like views come back only when the course allows likes; the input is put back in reward mode
     * and the list is scrolled to the end.
     */
    public void showChatPanel() {
        panelHidden = false;
        setInputEnabled(true);

        if (likeEnabled) {
            likeButton.setVisibility(View.VISIBLE);
            likeAnimationView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);
        }

        scrollToBottom();
    }

    public void hideChatPanel() {
        panelHidden = true;
        setInputEnabled(false);

        if (likeButton != null) {
            likeButton.setVisibility(View.GONE);
        }
        if (likeAnimationView != null) {
            likeAnimationView.setVisibility(View.GONE);
        }
        if (likeCountView != null) {
            likeCountView.setVisibility(View.GONE);
        }

        scrollToBottom();
    }

    /**
     * Error state: only the error view stays visible and the input bar is hidden, the same as
     * during loading.
     */
    private void showErrorState() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        setInputPanel(false);
    }

    /**
     * inputPadding follows the same flag, so the space reserved for the input disappears together
     * with it.
     */
    private void setInputPanel(boolean visible) {
        inputVisible = visible;
        inputPadding.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateInputVisibility();
    }

    /**
     * Returns early until both the view and course info exist; onActivityCreated calls
     * setCourseInfo again so info given earlier is bound then.
     */
    private void bindCourseInfo() {
        if (getView() == null) {
            return;
        }
        if (courseInfo == null) {
            return;
        }

        topicId = courseInfo.getTopicId();

        // One bundle holds the teacher, course id and reward settings and is shared by the reward
        // fragment and the reward popup.
        Bundle bundle = new Bundle();
        bundle.putString("teacherName", courseInfo.getTeacherName());
        bundle.putString("teacherUrl", courseInfo.getTeacherUrl());
        bundle.putInt("id", courseInfo.getId());

        rewardEnabled = courseInfo.isRewardEnabled();
        likeEnabled = courseInfo.isLikeEnabled();
        courseId = courseInfo.getId();
        bundle.putBoolean("live_reward_on", rewardEnabled);
        bundle.putString("live_reward_moneys_options", courseInfo.getRewardPrice());

        rewardFragment = new RewardFragment();
        rewardFragment.setArguments(bundle);

        rewardPopup = new LiveRewardPopup(getContext(), bundle);

        // A course without a topic id goes straight to the error state; otherwise loadContent
        // shows the empty state or the messages already in the list.
        if (topicId == -1) {
            showErrorContent();
        } else {
            loadContent();
        }

        if (likeEnabled) {
            likeButton.setVisibility(View.VISIBLE);
            likeAnimationView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
            likeAnimationView.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
        }
        // Fetches the count at once rather than waiting for the first periodic run.
        requestLikePeoples();

    }

    /**
     * 显示赞相关布局信息
     */
    private void updateLikeCount(String likeCount) {
        // For example, shown "12" and reply "15" gives 12 < 15, so "15" is set and the like
        // animation plays; a reply of "9" leaves "12" in place.
        String storeLikeCount = likeCountView.getText().toString();
        // Plain counts are compared as numbers; counts that cannot be parsed fall back to string
        // order. A server reply can only ever raise the shown count.
        boolean larger;
        try {
            larger = Integer.parseInt(storeLikeCount) < Integer.parseInt(likeCount);
        } catch (NumberFormatException e) {
            larger = storeLikeCount.compareTo(likeCount) < 0;
        }
        if (larger) {
            likeCountView.setText(likeCount);
            likeAnimationView.playAnimation();
        }
    }

    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        setInputPanel(true);
    }

    /**
     * 点赞
     */
    private void onLikeClicked() {
        // A user who must log in is sent to the login screen and no like request is made.
        if (LoginManager.getInstance().needLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            HttpRequestHelper.request("LiveCourseChatFragment:requestLikePeoples", courseApiService.doLiveCourseLike(courseId), new HttpCallback2<String>() {
                @Override
                public void onSuccess(String result) {
                    updateLikeCount(result);
                }

                @Override
                public void onFailure(HttpCode error) {
                    // Server code 30002 turns liking off for this fragment, which also stops later
                    // count requests, and shows the server's message.
                    if (error.getCode() == 30002) {
                        likeEnabled = false;
                        ToastUtil.showToast(error.getMessage());
                    } else {
                        // On other failures the count is raised locally: "7" becomes "8", which
                        // updateLikeCount accepts because it is larger; counts holding "k" are
                        // left unchanged and unparsable ones are only logged.
                        String storeLikeCount = likeCountView.getText().toString();
                        if (!storeLikeCount.contains("k")) {
                            try {
                                int storeLikeCountX = Integer.parseInt(storeLikeCount);
                                updateLikeCount(storeLikeCountX + 1 + "");
                            } catch (NumberFormatException numberFormatException) {
                                LogUtil.d(simpleName, numberFormatException.getMessage(), numberFormatException);
                            }
                        }
                    }
                }
            });
        }

    }

    private void loadContent() {
        loadMessages();
    }

    /**
     * Must run after the view is created because it reads getView(); init calls it before the
     * adapter is attached to the list.
     */
    public void initViews() {
        View contentView = getView();
        chatRootView = contentView.findViewById(R.id.chat_viewroot);
        chatList = contentView.findViewById(R.id.list_chat);
        loadingView = contentView.findViewById(R.id.view_loading);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh);
        ProgressBar progressBar = contentView.findViewById(R.id.progress_bar);
        errorView = contentView.findViewById(R.id.view_error);
        contentView.findViewById(R.id.text_load_again).setOnClickListener(this);
        likeButton = contentView.findViewById(R.id.like_zmbv);
        likeAnimationView = contentView.findViewById(R.id.like_animation_view);
        likeCountView = contentView.findViewById(R.id.like_peoples_tv);
        // Lottie loads the animation file and the images it references from the app's assets under
        // these names.
        likeAnimationView.setImageAssetsFolder("zd/");
        likeAnimationView.setAnimation("lottie_zan.json");
        likeButton.setOnClickListener(this);

        emptyView = contentView.findViewById(R.id.group_empty);
        inputPadding = contentView.findViewById(R.id.view_input_view_padding);

        // 设置颜色
        ProgressBarTinter.setProgressTint(progressBar, R.color.black_999999);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.black_999999);

        if (inputView != null) {
            inputView.setClickListener(this);
        }
    }

    public void setFragmentVisible(boolean visible) {
        fragmentVisible = visible;

        // Hiding the keyboard as the fragment is hidden keeps it from staying open over another
        // page.
        if (!visible && getActivity() != null) {
            KeyboardUtil2.hideKeyboard(getActivity());
        }

        updateInputVisibility();
    }

    public void onMessagesLoaded() {
        emptyView.setVisibility(View.GONE);

        // 滚动到底部
        scrollToBottom();
        showContent();
    }

    public void showErrorContent() {
        showErrorState();
    }

    /**
     * With no messages yet the empty state is shown, which still keeps the input bar so a first
     * message can be sent.
     */
    public void loadMessages() {
        if (messageList.isEmpty()) {
            showEmptyState();
        } else {
            scrollToBottom();
            showContent();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_chat, container, false);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Each reward message is queued in the popup even when it is not shown; the popup opens
     * top-right only if the panel is visible and the popup is not already open.
     */
    public void showPopup(Message message) {
        rewardPopup.addFan(message);

        if (panelHidden || rewardPopup.isShowing()) {
            return;
        }
        rewardPopup.showAtLocation(chatRootView, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /**
     * Binding happens at most once: after a topic id has been stored, later calls are ignored and
     * do not even replace the stored info.
     */
    public void setCourseInfo(LiveCourseDetailInfo courseInfo) {
        if (topicId != -1) {
            return;
        }
        this.courseInfo = courseInfo;
        bindCourseInfo();
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        setInputPanel(true);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        setInputPanel(false);
    }

    /**
     * Used as the adapter's image preview callback; the tapped image's url is shown in a dialog
     * fragment.
     */
    @Override
    public void onResult(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
        imagePreviewFragment.setArguments(bundle);

        imagePreviewFragment.show(getFragmentManager(), ImagePreviewFragment.class.getSimpleName());
    }

    @Override
    public void init() {
        // Order matters: views are found first, then the adapter and layout manager are attached,
        // the API service is created, and the loading state is shown until course info is bound.
        super.init();

        initViews();

        chatAdapter = new ChatListAdapter(getContext(), messageList);
        chatAdapter.setResendListener(this);
        chatAdapter.setImagePreviewListener(this::onResult);

        chatList.setAdapter(chatAdapter);

        chatLayoutManager = new LinearLayoutManager(getContext());
        chatList.setLayoutManager(chatLayoutManager);

        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        showLoading();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void onImagePick() {
        // When the panel is hidden the keyboard is closed before the picker choice popup opens.
        if (panelHidden) {
            KeyboardUtil2.hideKeyboard(getActivity());
        }

        ArrayList<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册选择");

        FillTypePopup popup = new FillTypePopup(getContext(), null, list, typeListener);
        popup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onInputFocus(int id) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retries binding now that the view exists; courseInfo may have been set earlier while
        // getView() was still null.
        setCourseInfo(courseInfo);
    }

    /**
     * Row 0 opens the picker in camera mode and row 1 opens it normally; both use request code
     * 100, which onActivityResult checks.
     */
    FillTypePopup.OnTypeSelectedListener typeListener = new FillTypePopup.OnTypeSelectedListener() {
        @Override
        public void onTypeSelected(int rowNo, String text) {
            switch (rowNo) {
                case 0:
                    StatsManager.getInstance().setMode(1);

                    Intent intent = new Intent(getContext(), ImageGridActivity.class);
                    // open the picker in camera mode
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, 100);
                    break;
                case 1:
                    StatsManager.getInstance().setMode(1);

                    Intent intent2 = new Intent(getContext(), ImageGridActivity.class);
                    startActivityForResult(intent2, 100);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1004: images picked, 100: request sent from the image picker
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                // Only the first picked image is sent, even if several are returned.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    sendImageMessage(images.get(0).path);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps arriving too quickly after a previous one are dropped.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.text_load_again) {
            // Retry reloads only when a topic id was bound; without one the error state is shown
            // again.
            if (topicId != -1) {
                showLoading();
                loadContent();
            } else {
                showErrorContent();
            }
        } else if (id == R.id.like_zmbv) {
            onLikeClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment registers on the default event bus only when it is not registered there yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        historyRefreshTask = new Runnable() {
            @Override
            public void run() {
                requestLikePeoples();
            }
        };
        // Starts the periodic like-count refresh with the task kept in historyRefreshTask.
        ThreadUtils.schedule2(historyRefreshTask, 10, 10);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        cleanupOnDestroy();
        // Unregisters from the event bus; registration happened in onCreate.
        EventBusKt.unregister(this);
        ThreadUtils.remove2(3, historyRefreshTask);
        super.onDestroy();
    }

    private void cleanupOnDestroy() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvent event) {
        switch (event.getCode()) {
            // send a text message
            case 9001:
                // The reward text from the event is wrapped in a live-reward message and appended
                // like any other message.
                Message.Builder builder = new Message.Builder();
                builder.liveReward(event.getMessage());
        
                sendMessage(builder.build());
                break;
            // show the reward popup
            case 9002:
                showPopup(event.getPayload());
                break;
            // open the reward dialog
            case 9003:
                onLiveRewardClick();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh spinner stays on until onHistoryLoaded turns it off; an empty list
        // goes straight to the "no more history" case.
        refreshLayout.setRefreshing(true);
        Message chat = chatAdapter.getFirstItem();
        if (chat != null) {
            loadHistory(chat);
        } else {
            onHistoryLoaded(new ArrayList<Message>());
        }
    }

    /**
     * null means the load failed and an empty list means there is no older history; each case only
     * shows a toast.
     */
    public void onHistoryLoaded(ArrayList<Message> result) {
        refreshLayout.setRefreshing(false);
        if (result == null) {
            ToastUtil.showToast("获取历史消息失败");
        } else {
            if (result.isEmpty()) {
                ToastUtil.showToast("没有更多历史消息啦");
            } else {
                // Keeps the same rows on screen after older messages are inserted at the top: with
                // 20 items, row 0 visible and 10 inserted, the list scrolls to position 10.
                int oldCount = chatAdapter.getItemCount();
                int first = chatLayoutManager.findFirstVisibleItemPosition();
                messageList.insertAhead(result);
                int newCount = chatAdapter.getItemCount() - oldCount;
                chatLayoutManager.scrollToPosition(first + newCount);
            }
        }
    }

    @Override
    public void onLiveRewardClick() {
        if (getActivity() == null) {
            return;
        }
        // The toast is shown both when rewards are off for the course and when the reward fragment
        // is already visible.
        if (!rewardEnabled || rewardFragment.isVisible()) {
            ToastUtil.showToast("该课程未开启打赏功能");
        } else {
            // The reward fragment is first added by a plain transaction; if that throws, show() is
            // tried, and a second failure is only logged.
            try {
                FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                beginTransaction.add(rewardFragment, "liveRewardFragment");
                beginTransaction.commit();
            } catch (Exception e) {
                try {
                    rewardFragment.show(getActivity().getSupportFragmentManager(), "liveRewardFragment");
                } catch (Exception e2) {
                    LogUtil.w(LiveCourseChatFragment.class.getSimpleName(), e2.getMessage(), e2);
                }
            }
        }
    }

    @Override
    public void onSend(String message, boolean anonymous) {
        Message.Builder builder = new Message.Builder();

        if (inputConfig.hasPositive()) {
            builder.positive();
        }
        if (inputConfig.hasAssistant()) {
            builder.assistant();
        }
        if (inputConfig.hasSofa()) {
            builder.sofa();
        }

        // An anonymous send becomes a question message, otherwise an ordinary message, each
        // carrying the label flags copied above.
        if (anonymous) {
            builder.question(message);
        } else {
            builder.message(message);
        }

        sendMessage(builder.build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An analytics screen-view event with the course id and title is sent each time the
        // fragment becomes visible, provided course info is already set.
        if (!isVisibleToUser) {
            return;
        }
        if (courseInfo != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("zd_id", courseInfo.getId());
            properties.put("zd_name", courseInfo.getTitle());

            AnalyticsTracker.getInstance().track("20232", "AppViewScreen", properties);
        }
    }

    /**
     * Asks for confirmation before resending a message.
     */
    @Override
    public void resend(final Message message) {
        new CommonDialog.Builder(getActivity())
                .setTitle2("重发该消息?")
                .setConfirmButton("重发", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 3: message failed to send
                        if (message != null && message.getState() == 3) {
                            messageList.remove(message);
                            message.setFirstSend(false);
                            sendMessage(message);
                        }
                    }
                })
                .setCancelButton("取消", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .create().show();
    }
}
