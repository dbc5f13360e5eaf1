/*
 * Shows a bottom-anchored, full-width lottery dialog whose content is picked by
 * lotteryInfo.status: a start screen with a draw button, a wait screen, or a win, lose or miss
 * result. bindView clears the container and inflates the layout for the current status. The draw
 * button's network callback changes the status and calls bindView again on the saved root view, so
 * the same dialog moves from one screen to the next. Between onCreate and onDestroy the dialog is
 * registered on EventBus, and countdown events update the start screen's timer text. Delayed
 * dismissals are tagged so onDestroy can cancel them.
 */
package live.classroom.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.AccountManager;
import app.dialog2.BaseDialogFragment;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.ui2.MainThreadTasks;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.LotteryApiService;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import live.classroom.event.CountDownEvent;
import live.classroom.event.LotteryEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LotteryDialog extends BaseDialogFragment {

    /**
     * TAG is also the base of the task tags TAG + 2 and TAG + 5, which onDestroy uses to cancel
     * pending auto-dismissals.
     */
    public static final String TAG = LotteryDialog.class.getSimpleName();

    /**
     * Minimum dialog height in pixels, read once per instance; adjustContentHeight stretches the
     * content so the dialog is at least this tall.
     */
    private final int minHeight = ScreenUtil2.getResources2()
            .getDimensionPixelSize(R.dimen.dialog_live_classroom_lottery_min_height);

    /**
     * Read only when the start screen is bound, so it must be set before bindView runs for status
     * 1.
     */
    private boolean canDraw;
    private View rootView;
    private TextView countdownView;
    private View closeButton;
    private View titleBar;
    private ViewGroup container;
    private LinearLayout contentLayout;
    private LotteryInfo lotteryInfo;
    private LotteryApiService lotteryApi;

    /**
     * Must be set before show: show does nothing while this is null or its status is 0.
     */
    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    @Override
    protected void bindView(final View view) {
        // Kept so LotteryDrawCallback can call bindView again after a draw response.
        rootView = view;

        // The close button, title bar and container are looked up only while their fields are
        // null, so later rebinds reuse them and the close listener is attached once.
        if (closeButton == null) {
            closeButton = view.findViewById(R.id.dialog_live_classroom_lottery_close);
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onValidClick(View v) {
                    dismiss();
                }
            });
        }
        if (titleBar == null) {
            titleBar = view.findViewById(R.id.dialog_live_classroom_lottery_title_bar);
        }

        if (container == null) {
            container = view.findViewById(R.id.dialog_live_classroom_lottery_container);
        }

        // Without lottery info only the close button and frame are bound; no content is inflated.
        if (lotteryInfo == null) {
            return;
        }

        // Status 1 is start, 2 wait, 3 win, 4 lose and 5 miss; any other value, including 6,
        // leaves the container's current content unchanged.
        switch (lotteryInfo.status) {
            case 1:
                // Clearing first makes a rebind replace the previous screen instead of stacking
                // layouts in the container.
                container.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_start, container);
                // The rule text depends on type: type 0 uses the random rule with duration; any
                // other type uses the order rule with duration and min(prizeNumber, userCount), so
                // 5 prizes with 3 users shows 3.
                contentLayout = container.findViewById(R.id.dialog_live_classroom_lottery_start);

                ((TextView) contentLayout.findViewById(R.id.dialog_live_classroom_lottery_start_name))
                        .setText(lotteryInfo.prizeName);
                ((TextView)contentLayout.findViewById(R.id.dialog_live_classroom_lottery_start_number))
                        .setText(String.valueOf(lotteryInfo.prizeNumber));

                ((TextView) contentLayout.findViewById(R.id.dialog_live_classroom_lottery_start_rule))
                        .setText(lotteryInfo.type == 0 ? getString(R.string.classroom_lottery_rule_random, lotteryInfo.duration) :
                                getString(R.string.classroom_lottery_rule_order,
                                        lotteryInfo.duration, Math.min(lotteryInfo.prizeNumber, lotteryInfo.userCount)));

                // Only the start screen sets countdownView, and onFloatingButtonCountdown writes
                // the remaining seconds into it.
                countdownView = container.findViewById(R.id.dialog_live_classroom_lottery_start_countdown);

                TextView button = container.findViewById(R.id.dialog_live_classroom_lottery_start_button);
                // When drawing is not allowed the button stays visible but disabled and gets no
                // listener.
                if (canDraw) {
                    button.setEnabled(true);
                    button.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            // The API service is created on the first click and reused for later
                            // clicks.
                            if (lotteryApi == null) {
                                lotteryApi = RetrofitUtil.createService(LotteryApiService.class);
                            }
                            String phone = AccountManager.getInstance2().getPhone();
                            // Type 0 calls the random draw and any other type calls the order
                            // draw; both pass the lottery id, user id and account phone, with a
                            // callback keyed by this dialog.
                            if (lotteryInfo.type == 0) {
                                lotteryApi.drawRandomLottery(lotteryInfo.id, lotteryInfo.userId,
                                                phone)
                                        .enqueue(new LotteryDrawCallback<>(LotteryDialog.this));
                            } else {
                                lotteryApi.drawOrderLottery(lotteryInfo.id, lotteryInfo.userId,
                                                phone)
                                        .enqueue(new LotteryDrawCallback<>(LotteryDialog.this));
                            }
                        }
                    });
                } else {
                    button.setEnabled(false);
                }
                // The dialog's bottom container is subtracted from the minimum height together
                // with the title bar.
                adjustContentHeight(view, findViewById(R.id.dialog_live_classroom_lottery_start_bottom_container));
                break;
            case 2:
                container.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_wait, container);
                contentLayout = container.findViewById(R.id.dialog_live_classroom_lottery_wait);
                // This button is found in the whole root view, not in contentLayout; it only
                // closes the dialog.
                TextView waitButton = view.findViewById(R.id.dialog_live_classroom_lottery_wait_button);
                waitButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        dismiss();
                    }
                });
                adjustContentHeight(view, waitButton);
                // The wait screen closes itself after 3000 ms; the TAG + 2 tag lets onDestroy
                // cancel this if the dialog goes first.
                MainThreadTasks.postDelayedWithTag(TAG + 2, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 3 * 1000);
                break;
            case 3:
                container.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_win, container);
                contentLayout = container.findViewById(R.id.dialog_live_classroom_lottery_win);
                ((TextView) contentLayout.findViewById(R.id.dialog_live_classroom_lottery_win_reward))
                        .setText(getString(R.string.classroom_lottery_win, lotteryInfo.prizeName));
                // Result screens have no bottom view, so only the title bar height is subtracted
                // from the minimum height.
                adjustContentHeight(view);
                // Status 6 matches no case, so once a result has been shown, later bindView calls
                // leave the screen as it is.
                setLotteryInfo(lotteryInfo.setStatus(6));
                break;
            case 4:
                container.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_lose, container);
                contentLayout = container.findViewById(R.id.dialog_live_classroom_lottery_lose);
                ((TextView) contentLayout.findViewById(R.id.dialog_live_classroom_lottery_lose_status))
                        .setText(R.string.classroom_lottery_lose);
                adjustContentHeight(view);
                setLotteryInfo(lotteryInfo.setStatus(6));
                break;
            // Uses the same layout as the lose screen, with the miss text instead of the lose
            // text.
            case 5:
                container.removeAllViews();
                View.inflate(getContext(), R.layout.dialog_live_classroom_lottery_lose, container);
                contentLayout = container.findViewById(R.id.dialog_live_classroom_lottery_lose);
                ((TextView) contentLayout.findViewById(R.id.dialog_live_classroom_lottery_lose_status))
                        .setText(R.string.classroom_lottery_miss);
                adjustContentHeight(view);
                setLotteryInfo(lotteryInfo.setStatus(6));
                break;
        }
    }

    /**
     * Posts to root so heights are read after layout. If the dialog is at or below minHeight,
     * contentLayout's height is set to minHeight minus the title bar and each given view; with
     * minHeight 600, title bar 80 and bottom 120 it becomes 400. A taller dialog is left alone.
     */
    private void adjustContentHeight(final View root, final View... views) {
        // Nothing is inflated before the first status screen, so there is nothing to resize.
        if (contentLayout == null) {
            return;
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                if (root.getHeight() <= minHeight) {
                    // 设置contentLayout的高度, 使对话框不低于最小高度
                    ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                    lp.height = minHeight - titleBar.getHeight();
                    if (views != null) {
                        for (View v : views) {
                            lp.height -= v.getHeight();
                        }
                    }
                    contentLayout.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    protected DialogConfig getConfig() {
        // Bottom gravity and match-parent width.
        return new LotteryDialogStyle();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_live_classroom_lottery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the 3 s wait-screen and 1 s countdown dismissals so they don't run after
        // destruction.
        MainThreadTasks.cancelByTag(TAG + 2);
        MainThreadTasks.cancelByTag(TAG + 5);
    }

    /**
     * Delivered on the main thread. The text is updated on every event; at 0 seconds the dialog
     * closes 1000 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingButtonCountdown(CountDownEvent event) {
        // Skips events that arrive while the fragment is detached.
        if (isDetached()) {
            return;
        }
        if (countdownView != null) {
            countdownView.setText(event.seconds + "s");
        }
        if (event.seconds == 0) {
            MainThreadTasks.postDelayedWithTag(TAG + 5, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is a no-op for missing info or status 0, so callers can call show without
        // checking first.
        if (lotteryInfo != null && lotteryInfo.status != 0) {
            super.show(manager, tag);
        }
    }

    /**
     * The dialog is passed as key O so this static class holds no implicit outer reference. Any
     * error only shows a retry toast and leaves the screen unchanged.
     */
    private static class LotteryDrawCallback<T, O> extends LiveCallbackAdapter<T, O> {
        LotteryDrawCallback(O o) {
            super(o);
        }

        @Override
        public void onError(O key, Throwable t, HttpCall<?> call) {
            ToastUtil.showResToast(R.string.submit_fail_retry);
        }

        @Override
        public void onSuccess(T t, O key, HttpCall<?> call) {
            // No dialog key means there is nothing to update.
            if (key == null) {
                return;
            }

            LotteryDialog dialog = (LotteryDialog) key;
            // A detached dialog or one without a context can no longer rebind its views, so the
            // response is dropped.
            if (dialog.isDetached() || dialog.getContext() == null) {
                return;
            }
            LotteryInfo info = dialog.lotteryInfo;
            if (info == null) {
                return;
            }

            // A random draw only needs status 2, whose wait screen then closes itself after 3
            // seconds.
            if (info.type == 0) {
                // 随机抽奖时, 刷新一次状态即可
                info.setStatus(2);
                dialog.bindView(dialog.rootView);
            } else {
                // 排号抽奖时, 根据返回结果设置中奖状态
                Object o = ((Result) t).data;
                // The order draw's Result.data must be a Boolean: true gives status 3 (win) and
                // false gives 4 (lose). Any other data is ignored, with no rebind and no event.
                if (o instanceof Boolean) {
                    boolean isWinner = (boolean) o;
                    if (isWinner) {
                        info.setStatus(3);
                    } else {
                        info.setStatus(4);
                    }
                    dialog.bindView(dialog.rootView);
                    // LotteryEvent is posted only after an order draw result has been shown.
                    EventBus.getDefault().post(new LotteryEvent());
                }
            }
        }
    }

    /**
     * Bottom-aligned, full-width window style for the lottery dialog.
     */
    private static class LotteryDialogStyle extends DialogConfig {

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
