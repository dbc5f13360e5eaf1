/*
 * Shows a classroom lottery as a bottom sheet whose content is swapped according to
 * LotteryInfo.status. The caller sets the info and the countdown flag; show() then opens the
 * dialog only for a nonzero status, and bindView inflates the matching sub-layout into the
 * container. In the start state a draw button sends a random or ordered draw request, and
 * LotteryHttpCallback moves the status on and calls bindView again on the stored content view.
 * EventBus countdown events update the timer text and close the dialog one second after reaching
 * zero. Delayed closes are keyed by tag so onDestroy can cancel them.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.UIUtils;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.LotteryApiService;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.classroom.event.ClassroomFloatingButtonCountdownEvent;
import com.cydetec.zhidao.live.classroom.event.ClassroomFloatingButtonEndEvent;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.cydetec.zhidao.live.widget.BaseDialog;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LotteryDialog extends BaseDialog {

    /**
     * Also the prefix of the MainThreadHandler keys: TAG + 2 ("LotteryDialog2") keys the
     * waiting-state auto close and TAG + 5 keys the countdown-end close.
     */
    public static final String TAG = "LotteryDialog";

    /**
     * Height in pixels that setExpectedLayoutHeight treats both as the threshold and as the target
     * total height for a short dialog.
     */
    private final int MIN_HEIGHT = UIUtils.getResources().getDimensionPixelSize(R.dimen.dialog_live_classroom_lottery_min_height);

    /**
     * Assigned only when the start layout is bound; while it is null, countdown events skip the
     * text update but still handle zero.
     */
    private TextView mCountdown;
    private View mClose;
    private View mTitleBar;
    private ViewGroup mLayoutContainer;
    /**
     * Root of whichever state sub-layout is currently inflated; setExpectedLayoutHeight resizes
     * this view.
     */
    private LinearLayout mLayout;

    /**
     * Read only when status 1 is bound, so changing it later has no effect until bindView runs
     * again.
     */
    private boolean isCountingDown;
    /**
     * Kept so LotteryHttpCallback can call bindView again with the same root after a draw
     * response.
     */
    private View mContentView;

    private LotteryInfo mLotteryInfo;

    private LotteryApiService mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus drops its reference once the fragment
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes any pending dismissAllowingStateLoss from the waiting state or the countdown end
        // so it cannot run after destroy.
        MainThreadHandler.cancelAllRunnables(TAG + 2);
        MainThreadHandler.cancelAllRunnables(TAG + 5);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_live_classroom_lottery;
    }

    @Override
    protected void bindView(View view) {
        mContentView = view;
        // The null checks make these lookups one-time, because bindView runs again from the HTTP
        // callback with the same view; the close listener is also attached only once.
        if (mClose == null) {
            mClose = view.findViewById(R.id.dialog_live_classroom_lottery_close);
            mClose.setOnClickListener(new DoubleClickInterceptListener() {
                @Override
                public void onValidClick(View v) {
                    dismiss();
                }
            });
        }

        if (mTitleBar == null) {
            mTitleBar = view.findViewById(R.id.dialog_live_classroom_lottery_title_bar);
        }

        if (mLayoutContainer == null) {
            mLayoutContainer = view.findViewById(R.id.dialog_live_classroom_lottery_container);
        }

        // Without lottery info only the frame views are bound and no state layout is inflated.
        if (mLotteryInfo == null) {
            return;
        }

        // 1: start, 2: waiting, 3: win, 4: lose, 5: missed, 6: result shown
        switch (mLotteryInfo.status) {
            case 1: {
                // Clearing first makes a re-bind replace the previous state's layout instead of
                // stacking it; View.inflate with a parent attaches the new layout into the
                // container.
                mLayoutContainer.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_start, mLayoutContainer);
                mLayout = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_start);
                TextView name = mLayout.findViewById(R.id.dialog_live_classroom_lottery_start_name);
                String nameText = mLotteryInfo.prizeName;
                SensitiveDataMonitor.monitor(nameText);
                name.setText(nameText);

                TextView number = mLayout.findViewById(R.id.dialog_live_classroom_lottery_start_number);
                String numberText = String.valueOf(mLotteryInfo.prizeNumber);
                SensitiveDataMonitor.monitor(numberText);
                number.setText(numberText);
                // Type 0 is the random draw and its rule uses only the duration; the ordered rule
                // also shows min(prizeNumber, userCount), e.g. 5 prizes and 3 users gives 3.
                if (mLotteryInfo.type == 0) {
                    TextView rule = mLayout.findViewById(R.id.dialog_live_classroom_lottery_start_rule);
                    String ruleText = this.getString(R.string.classroom_lottery_rule_random, mLotteryInfo.duration);
                    SensitiveDataMonitor.monitor(ruleText);
                    rule.setText(ruleText);
                } else {
                    TextView rule = mLayout.findViewById(R.id.dialog_live_classroom_lottery_start_rule);
                    String ruleText = this.getString(R.string.classroom_lottery_rule_order, mLotteryInfo.duration, Math.min(mLotteryInfo.prizeNumber, mLotteryInfo.userCount));
                    SensitiveDataMonitor.monitor(ruleText);
                    rule.setText(ruleText);
                }
                mCountdown = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_start_countdown);
                TextView button = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_start_button);
                // The draw button is live only if setCountingDown(true) was called before this
                // bind; otherwise it stays disabled.
                if (isCountingDown) {
                    button.setEnabled(true);
                    button.setOnClickListener(new DoubleClickInterceptListener() {
                        @Override
                        public void onValidClick(View v) {
                            if (mApi == null) {
                                // The service is created on the first click and reused for later
                                // clicks.
                                mApi = RetrofitUtil.createService(LotteryApiService.class);
                            }
                            String phone = LoginManager.getInstance().getHistoryPhone();
                            if (mLotteryInfo.type == 0) {
                                // The callback receives this dialog as its object, so the response
                                // can update mLotteryInfo and re-bind.
                                mApi.drawRandomLottery(mLotteryInfo.id, mLotteryInfo.userId, phone).enqueue(new LotteryHttpCallback<>(LotteryDialog.this));
                            } else {
                                mApi.drawOrderLottery(mLotteryInfo.id, mLotteryInfo.userId, phone).enqueue(new LotteryHttpCallback<>(LotteryDialog.this));
                            }
                        }
                    });
                } else {
                    button.setEnabled(false);
                }

                // The bottom button container is excluded from the computed content height.
                setExpectedLayoutHeight(view, findViewById(R.id.dialog_live_classroom_lottery_start_bottom_container));
                break;
            }
            case 2: {
                mLayoutContainer.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_wait, mLayoutContainer);
                mLayout = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_wait);
                TextView button = view.findViewById(R.id.dialog_live_classroom_lottery_wait_button);
                button.setOnClickListener(new DoubleClickInterceptListener() {
                    @Override
                    public void onValidClick(View v) {
                        dismiss();
                    }
                });

                setExpectedLayoutHeight(view, button);
                // The waiting state closes itself after 3000 ms; dismissAllowingStateLoss lets the
                // close go through even if state has already been saved.
                MainThreadHandler.postDelayed(TAG + 2, new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, 3000L);
                break;
            }
            case 3: {
                mLayoutContainer.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_win, mLayoutContainer);
                mLayout = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_win);
                TextView reward = mLayout.findViewById(R.id.dialog_live_classroom_lottery_win_reward);
                String rewardText = getString(R.string.classroom_lottery_win, mLotteryInfo.prizeName);
                SensitiveDataMonitor.monitor(rewardText);
                reward.setText(rewardText);

                setExpectedLayoutHeight(view);
                // After a result is drawn the status is set to 6, which falls to default, so a
                // later bindView leaves the shown result in place instead of re-inflating it.
                setLotteryInfo(mLotteryInfo.setStatus(6));
                break;
            }
            case 4: {
                mLayoutContainer.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_lose, mLayoutContainer);
                mLayout = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_lose);
                TextView status = mLayout.findViewById(R.id.dialog_live_classroom_lottery_lose_status);
                status.setText(R.string.classroom_lottery_lose);

                setExpectedLayoutHeight(view);
                setLotteryInfo(mLotteryInfo.setStatus(6));
                break;
            }
            case 5: {
                mLayoutContainer.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_lose, mLayoutContainer);
                mLayout = mLayoutContainer.findViewById(R.id.dialog_live_classroom_lottery_lose);
                TextView status = mLayout.findViewById(R.id.dialog_live_classroom_lottery_lose_status);
                status.setText(R.string.classroom_lottery_miss);

                setExpectedLayoutHeight(view);
                setLotteryInfo(mLotteryInfo.setStatus(6));
                break;
            }
            default:
                break;
        }

    }

   @Override
    public void show(FragmentManager manager, String tag) {
        // With no info or status 0, show is a no-op and nothing is added to the FragmentManager.
        if (mLotteryInfo == null || mLotteryInfo.status == 0) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Heights are read inside root.post so they are taken after the pending layout pass. Only when
     * the root is at or below MIN_HEIGHT is mLayout given a fixed height that fills the dialog up
     * to MIN_HEIGHT.
     */
    private void setExpectedLayoutHeight(final View root, final View...excepted) {
        if (mLayout == null) {
            return;
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                if (root.getHeight() <= MIN_HEIGHT) {
                    ViewGroup.LayoutParams lp =  mLayout.getLayoutParams();
                    // Example: MIN_HEIGHT 600, title bar 80 and one excluded view of 120 give
                    // mLayout a height of 600 - 80 - 120 = 400.
                    lp.height = MIN_HEIGHT - mTitleBar.getHeight();
                    if (excepted != null) {
                        for (View view : excepted) {
                            lp.height -= view.getHeight();
                        }
                    }
                    mLayout.setLayoutParams(lp);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingButtonCountdown(ClassroomFloatingButtonCountdownEvent event) {
        // Events arriving after the fragment is detached are ignored.
        if (isDetached()) return;
        if (mCountdown != null) {
            String countdown = (event.countdown) + "s";
            SensitiveDataMonitor.monitor(countdown);
            mCountdown.setText(countdown);
        }

        // At zero the dialog closes after a further 1000 ms, keyed by TAG + 5 so onDestroy can
        // cancel it.
        if (event.countdown == 0) {
            MainThreadHandler.postDelayed(TAG + 5, new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 1000L);
        }
    }

    public void setCountingDown(boolean isCountingDown) {
        this.isCountingDown = isCountingDown;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.mLotteryInfo = lotteryInfo;
    }

    @Override
    protected SimpleHandler getHandler() {
        return new DialogHandler();
    }

    private static class DialogHandler extends SimpleHandler {

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected int getWidth() {
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
            return -1;
        }
    }


    /**
     * Static class that gets the dialog as its object and casts it back in onSuccess to reach its
     * fields.
     */
    private static class LotteryHttpCallback<T, O> extends LiveCallbackAdapter<T, O> {

        LotteryHttpCallback(O obj) {
            super(obj);
        }

        @Override
        public void onSuccess(T response, O obj, HttpCall<?> call) {
            if (obj == null) return;
            LotteryDialog dialog = (LotteryDialog) obj;
            // The response is dropped if the dialog has been detached or has no context, so no
            // views are touched.
            if (dialog.isDetached() || dialog.getContext() == null) {
                return;
            }
            LotteryInfo info = dialog.mLotteryInfo;
            if (info == null) {
                return;
            }
            // For a random draw any success moves to waiting without reading the body. For an
            // ordered draw a Boolean data field picks win (3) or lose (4), then
            // ClassroomFloatingButtonEndEvent is posted. Any other data type leaves the status
            // unchanged.
            if (info.type == 0) {
                info.setStatus(2);
                dialog.bindView(dialog.mContentView);
            } else {
                Result result = (Result) response;
                if (result.data instanceof Boolean) {
                    boolean isWin = (boolean) result.data;
                    if (isWin) {
                        info.setStatus(3);
                    } else {
                        info.setStatus(4);
                    }
                    dialog.bindView(dialog.mContentView);
                    EventBus.getDefault().post(new ClassroomFloatingButtonEndEvent());
                }
            }
        }

        @Override
        public void onError(O obj, Throwable e, HttpCall<?> call) {
            // Only a toast is shown; the status stays at 1, so the draw button remains and can be
            // pressed again.
            ToastUtils.toast(R.string.submit_fail_retry);
        }
    }
}
