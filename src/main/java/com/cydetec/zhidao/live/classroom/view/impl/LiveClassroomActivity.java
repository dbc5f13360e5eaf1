/*
 * Runs a live course's classroom screen in a fixed order. loadCourse fetches the course detail,
 * then loadLiveToken fetches the user's live data. enterRoom then binds the three tab fragments
 * and starts LiveClassController, which calls back into this class from then on. mCourseDetail and
 * mLiveToken are set before enterRoom, and the message handlers read them afterwards. Control
 * messages drive the notice line, the mute state, the whiteboard, kicks, and the question, lottery
 * and sign-on dialogs; connect-mic messages and the raise-hand button share mApplying. onDestroy
 * leaves the room and releases the video views.
 */
package com.cydetec.zhidao.live.classroom.view.impl;

import app.share.BundleUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.LiveClassController;
import com.cydetec.zhidao.live.classroom.LiveQuestionStateManager;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.classroom.fragment.LiveClassroomExchangeFragment;
import com.cydetec.zhidao.live.classroom.fragment.LiveClassroomIMFragment;
import com.cydetec.zhidao.live.classroom.fragment.LiveClassroomQuestionFragment;
import com.cydetec.zhidao.live.classroom.model.LianMaiUserModel;
import com.cydetec.zhidao.live.classroom.presenter.ILiveClassroomPresenter;
import com.cydetec.zhidao.live.classroom.presenter.impl.LiveClassroomPresenterImpl2;
import com.cydetec.zhidao.live.classroom.presenter.impl.LiveQuestionPresenterImpl;
import com.cydetec.zhidao.live.classroom.view.ILiveClassRoomView;
import com.cydetec.zhidao.live.classroom.widget.CancelApplyDialog;
import com.cydetec.zhidao.live.classroom.widget.LotteryDialog;
import com.cydetec.zhidao.live.classroom.widget.OnExchangeListener;
import com.cydetec.zhidao.live.classroom.widget.RequestConnectDialog;
import com.cydetec.zhidao.live.classroom.widget.SignOnDialog;
import com.cydetec.zhidao.live.model.MessageModel;
import com.cydetec.zhidao.live.taskpass.api.LiveRoomApi;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.ke.live.controller.LiveController;
import com.ke.live.controller.OnCommonCallback;
import com.ke.live.controller.board.BoardController;
import com.ke.live.controller.helper.VideoViewInstanceHelper;
import com.ke.live.controller.video.entity.RoomConfig;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.ke.live.im.entity.SubmitMicInfo;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.ke.live.utils.GsonUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live classroom of a live course (courses of version 1 are handed here by the course page):
 * the teacher's video and the whiteboard above, chat, questions and the connect-mic users below.
 * LiveClassController enters the room and forwards the room's messages and video events here; the
 * teacher's question, lottery and sign-on notices open their dialogs.
 */
@Route(value = "zhidao://zhidaovip.com/clearance/live/classroom", desc = "示例学堂-直播课堂")
public class LiveClassroomActivity extends ProjectActivity implements ILiveClassRoomView {

    /**
     * Extra key of the course id. onCreate reads it from the starting intent and hands the value
     * to loadCourse.
     */
    public static final String EXTRA_COURSE_ID = "courseId";

    /**
     * Created in onCreate with this screen as its callback target, so it is set for the rest of
     * the activity's life. It is also exposed through getLiveController.
     */
    private LiveClassController mLiveController;
    /**
     * Receives the room config on entry and the raw startLotto and runLotto payloads. onDestroy
     * tells it to stop before the room is left.
     */
    private LiveClassroomPresenterImpl2 mLotteryPresenter;
    /**
     * Null until enterRoom runs. The startAskQuestion command and the question state manager both
     * go through it.
     */
    private LiveQuestionPresenterImpl mQuestionPresenter;
    /**
     * Also created in enterRoom, from the question presenter. showQuestionDialog hands it each
     * question result.
     */
    private LiveQuestionStateManager mQuestionStateManager;
    /**
     * The one lottery record for this screen. getLotteryInfo hands it out, and showLottery reads
     * its status each time a dialog is built. It must therefore be up to date before
     * onLotteryStart or onLotteryEnd runs.
     */
    private final LotteryInfo mLotteryInfo = new LotteryInfo();
    /**
     * The last lottery dialog that was created, kept so the next lottery notice can dismiss it
     * first.
     */
    private LotteryDialog mLotteryDialog;

    /**
     * Set when the course detail arrives and never cleared. The title, the room id for questions
     * and the room id for sign-on all come from it.
     */
    private LiveCourseDetailInfo mCourseDetail;
    /**
     * Set when the live data arrives, just before enterRoom. Its userId identifies this user in
     * the mute, kick, connect-mic, question, lottery and sign-on handling.
     */
    private LiveToken mLiveToken;
    /**
     * Kept from the last successful room entry.
     */
    private RoomConfig mRoomConfig;

    private FrameLayout mVideoContainer;
    private FrameLayout mBoardContainer;
    private TextView mTitleText;
    private TextView mNoticeText;
    private EditText mInputText;
    private TextView mSendButton;
    private TextView mRaiseHandButton;

    /**
     * The chat, question and connect-mic tabs share one container, and showTab keeps exactly one
     * of them visible.
     */
    private LiveClassroomIMFragment mIMFragment;
    private LiveClassroomQuestionFragment mQuestionFragment;
    private LiveClassroomExchangeFragment mExchangeFragment;

    /** Muted by the teacher (forbiddenWords), alone or with the whole room. */
    private boolean mForbidden;
    /** Applied to speak and waiting for the teacher. */
    private boolean mApplying;
    private boolean mSignOnFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view is looked up once here, and all later handlers assume these fields are set.
        setContentView(R.layout.activity_live_classroom);
        mVideoContainer = findViewById(R.id.live_classroom_video);
        mBoardContainer = findViewById(R.id.live_classroom_board);
        mTitleText = findViewById(R.id.live_classroom_title);
        mNoticeText = findViewById(R.id.live_classroom_notice);
        mInputText = findViewById(R.id.live_classroom_input);
        mSendButton = findViewById(R.id.live_classroom_send);
        mRaiseHandButton = findViewById(R.id.live_classroom_raise_hand);

        // The fragments are created before any course data exists; they are bound to the course
        // only in enterRoom.
        mIMFragment = new LiveClassroomIMFragment();
        mQuestionFragment = new LiveClassroomQuestionFragment();
        mExchangeFragment = new LiveClassroomExchangeFragment();
        // commitNow attaches all three fragments synchronously, with only the chat tab visible.
        // This lets showTab and bindViews use them as soon as onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.live_classroom_tab_content, mIMFragment)
                .add(R.id.live_classroom_tab_content, mQuestionFragment)
                .add(R.id.live_classroom_tab_content, mExchangeFragment)
                .hide(mQuestionFragment)
                .hide(mExchangeFragment)
                .commitNow();
        findViewById(R.id.live_classroom_tab_chat).setOnClickListener(v -> showTab(mIMFragment));
        findViewById(R.id.live_classroom_tab_question).setOnClickListener(v -> showTab(mQuestionFragment));
        findViewById(R.id.live_classroom_tab_exchange).setOnClickListener(v -> showTab(mExchangeFragment));
        mSendButton.setOnClickListener(v -> sendInput());
        mRaiseHandButton.setOnClickListener(v -> onRaiseHandClick());

        // The controller and the lottery presenter exist before any network call, so callbacks
        // that arrive later always find them.
        mLiveController = new LiveClassController(this);
        mLotteryPresenter = new LiveClassroomPresenterImpl2(this);
        // Starts the load chain. The room is entered only after both the course detail and the
        // live data have arrived.
        loadCourse(BundleUtil.getInt(getIntent().getExtras(), 0, EXTRA_COURSE_ID));
    }

    /**
     * Hides all three fragments and shows the chosen one in the same transaction. commitNow
     * applies this at once, which is why showQuestionDialog can switch tabs just before refreshing
     * the dialog state.
     */
    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(mIMFragment).hide(mQuestionFragment).hide(mExchangeFragment)
                .show(fragment)
                .commitNow();
    }

    /** The course's details, then the user's live sign-in data; then the room is entered. */
    private void loadCourse(int courseId) {
        // The loading view stays up until enterRoom calls showContentView. A failure at either
        // step only shows the load-failed notice.
        showLoadingView();
        CourseApiService courseApi = RetrofitUtil.createService(CourseApiService.class);
        HttpRequestHelper.request(this, "liveClassroom:courseDetail", courseApi.getLiveCourseDetailInfo(courseId),
                new HttpCallback2<LiveCourseDetailInfo>() {
                    @Override
                    public void onSuccess(LiveCourseDetailInfo result) {
                        // A reply that arrives after the activity started finishing, or an empty
                        // reply, ends the chain without a notice, so the room is never entered.
                        if (isFinishing() || result == null) {
                            return;
                        }
                        mCourseDetail = result;
                        mTitleText.setText(result.getTitle());
                        // The live data is requested only now, so enterRoom always has the course
                        // detail when the second reply comes.
                        loadLiveToken();
                    }

                    @Override
                    public void onError(HttpCode httpCode) {
                        showNotice(getString(R.string.live_classroom_load_failed));
                    }
                });
    }

    private void loadLiveToken() {
        LiveRoomApi roomApi = RetrofitUtil.createService(LiveRoomApi.class);
        HttpRequestHelper.request(this, "liveClassroom:liveToken", roomApi.getLiveToken(), new HttpCallback2<LiveToken>() {
            @Override
            public void onSuccess(LiveToken result) {
                // Same guard as the course step: a closing activity or an empty reply stops here.
                if (isFinishing() || result == null) {
                    return;
                }
                mLiveToken = result;
                // Both mCourseDetail and mLiveToken are set at this point, and enterRoom relies on
                // that.
                enterRoom();
            }

            @Override
            public void onError(HttpCode httpCode) {
                showNotice(getString(R.string.live_classroom_load_failed));
            }
        });
    }

    private void enterRoom() {
        // The loading view is swapped for the content before anything is bound.
        showContentView();
        // The course detail is bound to all three tabs before the controller is started.
        mIMFragment.bindViews(mCourseDetail, null);
        mQuestionFragment.bindViews(mCourseDetail);
        mExchangeFragment.bindViews(mCourseDetail);
        // The controller receives the course and the live data before init, which starts the room
        // from them.
        mLiveController.setCourseDetailInfo(mCourseDetail, false);
        mLiveController.setLiveToken(mLiveToken);
        mLiveController.init(false);
        // The questions go to the live service that the room's controller has just set up (its host
        // and the room's sign-in).
        mQuestionPresenter = new LiveQuestionPresenterImpl(this);
        mQuestionStateManager = new LiveQuestionStateManager(mQuestionPresenter, this);
        // History is requested last, after both presenters exist and the tabs are bound.
        mLiveController.fetchHistory(null);
    }

    public LiveClassController getLiveController() {
        // Returns the controller created in onCreate, the same one that onDestroy leaves and
        // destroys.
        return mLiveController;
    }

    @Override
    public FragmentActivity getActivity() {
        // Satisfies the view interface by returning this screen itself.
        return this;
    }

    @Override
    public LotteryInfo getLotteryInfo() {
        // Always the same instance, so whoever fills it changes what the next lottery dialog
        // shows.
        return mLotteryInfo;
    }

    private void showNotice(String text) {
        // Null or empty text hides the notice line, as showNotice(null) does once playback begins;
        // any other text shows it. The text is set either way.
        mNoticeText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mNoticeText.setText(text);
    }

    private void sendInput() {
        String text = mInputText.getText().toString();
        // Input made only of whitespace is ignored. Input with content is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // While muted the message is not sent, and the mute notice is shown again instead.
        if (mForbidden) {
            showNotice(getString(R.string.live_classroom_forbidden));
            return;
        }
        mLiveController.sendMessage(text, new ILiveClassroomPresenter.SendListener() {
            @Override
            public void onResult(SendMessage content, boolean result) {
                // The input is cleared only when the send succeeds, so a failed message stays in
                // the box to be sent again.
                if (result) {
                    mInputText.setText("");
                }
            }
        });
    }

    // ----- the room -----

    public void onEnterRoomSuccess(RoomConfig roomConfig, boolean isBackToRoom) {
        // Called once the room is entered. The config is kept and passed to the lottery presenter
        // before the video and board are set up.
        mRoomConfig = roomConfig;
        mLotteryPresenter.onEnterRoom(roomConfig);
        // Without an anchor id no video view can be looked up, and the container keeps whatever it
        // held before.
        if (roomConfig != null && roomConfig.getAnchorId() != null) {
            // The teacher's video is shown in the view that the room's player and video cloud look up.
            TXCloudVideoView anchorView = VideoViewInstanceHelper.getInstance().getVideoView(this, roomConfig.getAnchorId());
            // A view can have only one parent, and adding it while it is still attached would
            // throw. The helper's view is therefore detached from any earlier container first.
            if (anchorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) anchorView.getParent()).removeView(anchorView);
            }
            // Anything shown before is cleared, so the teacher's video alone fills the container.
            mVideoContainer.removeAllViews();
            mVideoContainer.addView(anchorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A whiteboard status of 1 at entry shows the board right away; whiteBoardOperation uses
        // the same value. Any other value leaves the board as it is.
        if (roomConfig != null && roomConfig.whiteBoardStatus == 1) {
            showBoard(true);
        }
    }

    public void onEnterRoomError(String errorMessage) {
        // Falls back to the generic load-failed text when the controller gives no message.
        showNotice(TextUtils.isEmpty(errorMessage) ? getString(R.string.live_classroom_load_failed) : errorMessage);
    }

    public void applyJoinGroupSuccess() {
        // The send button is enabled here, and nothing in this class disables it again.
        mSendButton.setEnabled(true);
    }

    public void onEvtPlayBegin() {
        // Clears any earlier notice, such as a load failure or a live-stopped text, once playback
        // begins.
        showNotice(null);
    }

    @Override
    public void onAnchorVideoAvailable(String userId, boolean available) {
        // INVISIBLE rather than GONE keeps the container's space, so the layout below does not
        // jump when the teacher's camera turns off or on.
        mVideoContainer.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAnchorAudioAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes) {
    }

    /** The teacher's whiteboard: the room's board is joined and shown, or hidden. */
    private void showBoard(boolean show) {
        // The inner controller or its board may be missing. In that case the container is simply
        // hidden, just as when show is false.
        LiveController controller = mLiveController.getLiveController();
        BoardController board = controller == null ? null : controller.getBoardController();
        if (!show || board == null) {
            mBoardContainer.setVisibility(View.GONE);
            return;
        }
        // The board is initialised only when it has parameters. Without them its render view is
        // still fetched and may be null.
        if (board.getBoardParam() != null) {
            board.init();
        }
        View boardView = board.getBoardRenderView();
        // The container is cleared even when no render view exists, so an empty container is shown
        // rather than a stale board.
        mBoardContainer.removeAllViews();
        if (boardView != null) {
            // The render view is detached from a previous parent first, because a view cannot be
            // added to two containers.
            if (boardView.getParent() instanceof ViewGroup) {
                ((ViewGroup) boardView.getParent()).removeView(boardView);
            }
            mBoardContainer.addView(boardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBoardContainer.setVisibility(View.VISIBLE);
    }

    // ----- messages -----

    @Override
    public void onCommonMsgReceive(Message message, boolean isReplay) {
        // Both live and replayed chat messages go only to the chat tab.
        mIMFragment.onMsgReceive(message, isReplay);
    }

    public void onCommonMsgReceiveHistory(List<MessageModel> list, boolean hasMore) {
        // History pages are split by kind, each with its own hasMore flag: chat history goes to
        // the chat tab and question history to the question tab.
        mIMFragment.onMessageHistory(list, hasMore);
    }

    public void onQuestionMsgReceiveHistory(List<MessageModel> list, boolean hasMore) {
        mQuestionFragment.onMessageHistory(list, hasMore);
    }

    @Override
    public void onControlMsgReceive(Message message, Message.ControlContent content) {
        // Messages without content or command are dropped. Each known command parses its own ext
        // JSON with GsonUtils, and unknown commands fall through to default and are ignored.
        if (content == null || content.command == null) {
            return;
        }
        switch (content.command) {
            case "forbiddenWords":
                // The parsed mute data may be null, in which case onForbiddenWords returns without
                // any change.
                onForbiddenWords(GsonUtils.getData(content.ext, ForbiddenWords.class), content.text);
                break;
            case "liveStop":
                LiveStopInfo stopInfo = GsonUtils.getData(content.ext, LiveStopInfo.class);
                // The teacher's text wins. Without it, the notice tells a lost connection apart
                // from a normal stop, and an ext that cannot be parsed counts as a normal stop.
                showNotice(!TextUtils.isEmpty(content.text) ? content.text
                        : getString(stopInfo != null && stopInfo.isLostConnection()
                        ? R.string.live_classroom_anchor_lost : R.string.live_classroom_live_stop));
                break;
            case "liveStart":
                // A restart clears the stopped notice.
                showNotice(null);
                break;
            case "whiteBoardOperation":
                WhiteBoardStatus status = GsonUtils.getData(content.ext, WhiteBoardStatus.class);
                // Status 1 shows the board. Any other status, or an ext that cannot be read, hides
                // it.
                showBoard(status != null && status.status == 1);
                break;
            case "kickPeople":
                KickPeople kick = GsonUtils.getData(content.ext, KickPeople.class);
                // Only a kick that names this user ends the session, and kicks of other users are
                // ignored. The room is left first, then the screen closes.
                if (kick != null && mLiveToken != null && kick.isKicked(mLiveToken.userId)) {
                    showNotice(getString(R.string.live_classroom_kicked));
                    mLiveController.leaveRoom();
                    finish();
                }
                break;
            case "startAskQuestion":
                // The command does not carry the question itself, so it is fetched for this room
                // and user. Nothing happens before the course and live data are known.
                if (mLiveToken != null && mCourseDetail != null) {
                    mQuestionPresenter.getQuestionInfoByUser(String.valueOf(mCourseDetail.getRoomId()), mLiveToken.userId);
                }
                break;
            case "startLotto":
                // Both lottery commands hand the raw ext and this user's id to the lottery
                // presenter. The dialog itself is shown from onLotteryStart and onLotteryEnd.
                mLotteryPresenter.onLotteryStart(content.ext, mLiveToken.userId);
                break;
            case "runLotto":
                mLotteryPresenter.onLotteryEnd(content.ext, mLiveToken.userId);
                break;
            case "startSignOn":
                // The sign-on ext is passed on raw and parsed by showSignOn.
                showSignOn(content.ext);
                break;
            default:
                break;
        }
    }

    private void onForbiddenWords(ForbiddenWords words, String text) {
        // Ignored until the live data is known, because whether a partial mute concerns this user
        // depends on the user's id.
        if (words == null || mLiveToken == null) {
            return;
        }
        // mine is true only when the list exists and holds this user's id.
        boolean mine = words.userIds != null && words.userIds.contains(mLiveToken.userId);
        // Whole-room commands set or clear the mute for everyone, while partial ones change it
        // only when this user is listed. For example, a partial mute that names users a and b
        // leaves user c's state as it was. It still refreshes c's input and notice below.
        switch (words.forbid) {
            case ForbiddenWords.FORBIDDEN_ALL:
            case ForbiddenWords.SILENT_ALL:
                mForbidden = true;
                break;
            case ForbiddenWords.UN_FORBIDDEN_ALL:
            case ForbiddenWords.UN_SILENT_ALL:
                mForbidden = false;
                break;
            case ForbiddenWords.FORBIDDEN_PART:
            case ForbiddenWords.SILENT_PART:
                if (mine) {
                    mForbidden = true;
                }
                break;
            case ForbiddenWords.UN_FORBIDDEN_PART:
            case ForbiddenWords.UN_SILENT_PART:
                if (mine) {
                    mForbidden = false;
                }
                break;
            default:
                // An unknown forbid value returns before touching the input or the notice.
                return;
        }
        // The input is disabled while muted, and the notice is hidden once unmuted. While muted,
        // the notice shows the teacher's text, or the default mute text when none came.
        mInputText.setEnabled(!mForbidden);
        showNotice(mForbidden ? (TextUtils.isEmpty(text) ? getString(R.string.live_classroom_forbidden) : text) : null);
    }

    @Override
    public void onCustomMsgReceive(Message message, Message.CustomContent content) {
        // Question messages go to the question tab and reward messages to the chat as live
        // messages. Other custom commands are dropped.
        if (content == null) {
            return;
        }
        if ("askQuestion".equals(content.command)) {
            mQuestionFragment.onMsgReceive(message);
        } else if ("reward".equals(content.command)) {
            mIMFragment.onMsgReceive(message, false);
        }
    }

    @Override
    public void onMsgSend(SendMessage sendMessage) {
        // A sent message without a payload is ignored, and only the first payload decides where
        // the message is shown.
        if (sendMessage == null || sendMessage.payload == null || sendMessage.payload.isEmpty()) {
            return;
        }
        Message.Payload payload = sendMessage.payload.get(0);
        // isCustomPayload guards the cast. A custom question goes to the question tab, and every
        // other sent message, plain text included, goes to the chat.
        if (payload.isCustomPayload() && "askQuestion".equals(((Message.CustomPayload) payload).content.command)) {
            mQuestionFragment.onMsgSend(sendMessage);
        } else {
            mIMFragment.onMsgSend(sendMessage);
        }
    }

    @Override
    public void onNoMsgHistory() {
    }

    @Override
    public void removeAllMsg() {
        // Both message lists are cleared, while the connect-mic list is left as it is.
        mIMFragment.removeAllMsg();
        mQuestionFragment.removeAllMsg();
    }

    // ----- raise hand / connect mic -----

    private void onRaiseHandClick() {
        // While an application is pending the button offers to cancel it; otherwise it offers to
        // apply. Both dialogs report the choice to a new ExchangeListener.
        if (mApplying) {
            new CancelApplyDialog().setOnExchangeListener(new ExchangeListener()).show(getSupportFragmentManager(), "cancelApply");
        } else {
            new RequestConnectDialog().setOnExchangeListener(new ExchangeListener()).show(getSupportFragmentManager(), "requestConnect");
        }
    }

    /** Applies to speak with the camera (video) or the microphone only. */
    public void applyToSpeak(boolean video) {
        // Both mic types share this callback. On failure it shows the error, or a default text,
        // and keeps the state. On success the application counts as pending and the button turns
        // into cancel.
        OnCommonCallback<SubmitMicInfo> callback = new OnCommonCallback<SubmitMicInfo>() {
            @Override
            public void onError(int code, String error) {
                showNotice(TextUtils.isEmpty(error) ? getString(R.string.live_classroom_apply_failed) : error);
            }

            @Override
            public void onSuccess(SubmitMicInfo result) {
                mApplying = true;
                mRaiseHandButton.setText(R.string.live_classroom_cancel_apply);
            }
        };
        // connectCameraExchange applies with the camera (micType 2), connectVideoExchange with the
        // voice only (micType 1).
        if (video) {
            mLiveController.connectCameraExchange(callback);
        } else {
            mLiveController.connectVideoExchange(callback);
        }
    }

    public void cancelApply() {
        // On success the application is no longer pending and the button reads raise hand again.
        // On failure the state is kept and the error is shown.
        mLiveController.cancelConnectExchange(new OnCommonCallback<Object>() {
            @Override
            public void onError(int code, String error) {
                showNotice(TextUtils.isEmpty(error) ? getString(R.string.live_classroom_apply_failed) : error);
            }

            @Override
            public void onSuccess(Object result) {
                mApplying = false;
                mRaiseHandButton.setText(R.string.live_classroom_raise_hand);
            }
        });
    }

    /** The choices of the connect dialogs: apply with camera or voice, cancel the application, leave the mic. */
    private final class ExchangeListener implements OnExchangeListener {
        @Override
        public void exchangeRequestCameraConnected() {
            // The camera and voice choices both go through applyToSpeak and differ only in the
            // video flag.
            applyToSpeak(true);
        }

        @Override
        public void exchangeRequestVoiceConnected() {
            applyToSpeak(false);
        }

        @Override
        public void exchangeCancelApplyConnected() {
            // Cancelling a pending application and cancelling from the connect dialog both lead to
            // cancelApply.
            cancelApply();
        }

        @Override
        public void exchangeCancelConnected() {
            cancelApply();
        }

        @Override
        public void exchangeCloseConnected() {
            // No callback is passed, so the button and mApplying change only when a connect-mic
            // message lists this user.
            mLiveController.disconnectExchange(null);
        }

        @Override
        public void exchangeOpenCamera() {
            // Camera and microphone are switched on the controller without a callback, so failures
            // are not shown here.
            mLiveController.operateVideo(true, null);
        }

        @Override
        public void exchangeOpenVoice() {
            mLiveController.operateAudio(true, null);
        }

        @Override
        public void exchangeCloseCamera() {
            mLiveController.operateVideo(false, null);
        }

        @Override
        public void exchangeCloseVoice() {
            mLiveController.operateAudio(false, null);
        }

        @Override
        public void exchangeOpenConnected() {
        }

        @Override
        public void exchangeAtOnceConnected() {
        }

        @Override
        public void exchangeLaterConnected() {
        }
    }

    @Override
    public void onLianMaiMsgReceive(Message message, Message.ControlContent content, LianMai lianMai) {
        // Messages without a user list, or messages that arrive before the live data is known, are
        // ignored.
        if (lianMai == null || mLiveToken == null || lianMai.userIdList == null) {
            return;
        }
        for (String userId : lianMai.userIdList) {
            // A startOrEnd of 1 adds each listed user to the connect-mic tab, with blank strings
            // and zeros for the model's other fields. Any other value removes the listed users.
            if (lianMai.startOrEnd == 1) {
                mExchangeFragment.addUser(new LianMaiUserModel(userId, "", "", 0, 0, 0));
            } else {
                mExchangeFragment.removeUser(userId);
            }
        }
        // When this user is in the list, the application is settled either way and mApplying is
        // cleared. The button shows speaking on a start and raise hand on an end. For example, a
        // start listing users a and this user shows speaking.
        if (lianMai.userIdList.contains(mLiveToken.userId)) {
            mApplying = false;
            mRaiseHandButton.setText(lianMai.startOrEnd == 1 ? R.string.live_classroom_speaking : R.string.live_classroom_raise_hand);
        }
    }

    // ----- lottery, questions, sign-on -----

    @Override
    public void onLotteryStart() {
        // Start and end both rebuild the dialog from the current lottery record.
        showLottery();
    }

    @Override
    public void onLotteryEnd() {
        showLottery();
    }

    /** The lottery dialog on the room's lottery (getLotteryInfo): its start, or its result. */
    private void showLottery() {
        // A dialog that is still attached is dismissed first, so two lottery dialogs never stack.
        // dismissAllowingStateLoss also works after the state was saved.
        if (mLotteryDialog != null && mLotteryDialog.isAdded()) {
            mLotteryDialog.dismissAllowingStateLoss();
        }
        mLotteryDialog = new LotteryDialog();
        mLotteryDialog.setLotteryInfo(mLotteryInfo);
        // Status 1 means the lottery is running, so the dialog counts down; a drawn lottery is
        // shown without the countdown.
        mLotteryDialog.setCountingDown(mLotteryInfo.status == 1);
        // With status 0 the dialog is built but never added. commitAllowingStateLoss lets the
        // dialog appear even after the activity's state was saved.
        if (mLotteryInfo.status != 0) {
            getSupportFragmentManager().beginTransaction().add(mLotteryDialog, LotteryDialog.TAG).commitAllowingStateLoss();
        }
    }

    /** The teacher's sign-on ask (ext: askId, expiredTime in seconds): the sign-on dialog. */
    private void showSignOn(String ext) {
        try {
            // ext must be a JSON object. A malformed one is logged below, and no dialog is shown.
            JSONObject ask = new JSONObject(ext);
            Bundle args = new Bundle();
            // The room id and the user come from the course and live data. The ask's own fields
            // are read with optInt, so a missing key gives 0.
            args.putInt(SignOnDialog.ROOM_ID, mCourseDetail.getRoomId());
            args.putString(SignOnDialog.USER_ID, mLiveToken.userId);
            args.putInt(SignOnDialog.ASK_ID, ask.optInt("askId"));
            // SignOnDialog.EXPIRED_TIME serves both as the JSON key and as the argument key.
            args.putInt(SignOnDialog.EXPIRED_TIME, ask.optInt(SignOnDialog.EXPIRED_TIME));
            SignOnDialog dialog = new SignOnDialog();
            dialog.setArguments(args);
            // Added by tag with commitAllowingStateLoss, so the dialog can appear even after the
            // state was saved.
            getSupportFragmentManager().beginTransaction().add(dialog, "SignOnDialog").commitAllowingStateLoss();
        } catch (JSONException e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /** A question of the teacher: the answer dialog (LiveQuestionDialog) over the questions tab. */
    public void showQuestionDialog(LiveQuestionResult result, boolean immediate, boolean notCalculator, boolean isInitAskEventId) {
        // A null result opens nothing.
        if (result == null) {
            return;
        }
        // The question tab is brought to the front before the state manager updates the dialog.
        // immediate and notCalculator are passed on unchanged.
        showTab(mQuestionFragment);
        mQuestionStateManager.refreshDialogState(result, immediate, notCalculator);
    }

    public void onGettingQuestionByUserFailed(boolean failed) {
    }

    public void setSignOnFailed(boolean failed) {
        mSignOnFailed = failed;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // a lottery answer that comes after the room is left shows nothing
        mLotteryPresenter.onDestroy();
        // The room is left before the controller is destroyed.
        if (mLiveController != null) {
            mLiveController.leaveRoom();
            mLiveController.destroy();
        }
        // The video view helper is released after the room is left, and the activity's own
        // teardown runs last.
        VideoViewInstanceHelper.getInstance().release();
        super.onDestroy();
    }
}
