/*
 * Shows the home page of one exam inside a host activity that implements INormalExam. The host
 * pushes the exam detail, the user's exam state and the list of exam sites through the update
 * methods, and the page renders only once all three are present and the view exists. The main
 * button then routes to sign-up, site choice, sign-in, the notice or the result, based on the
 * user's state code. Two one-shot layout listeners fix the scroll padding and place the re-exam
 * hint after layout. The exam id, data and site list are saved into and restored from the
 * instance-state Bundle.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import app.share.BundleUtil2;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import app.account.AccountManager;
import com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity;
import com.cydetec.zhidao.module.examination.helper.NormalExamState;
import com.cydetec.zhidao.module.examination.interfaces.INormalExam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考试首页
 */

public class NormalExamHomeV2 extends Fragment implements View.OnClickListener {
    /**
     * Comes from the "examid" argument at first, then from each detail passed to updateDetailData;
     * it is passed on when the result page is opened.
     */
    private int mExamId;
    private NormalExamDetailInfo mDetailInfo;
    private NormalExamUserInfo mUserInfo;
    @Nullable
    private List<NormalExamSiteInfo> mSiteList;// 考试工位列表

    private INormalExam mNormalExam;
    /**
     * Each formatter turns epoch milliseconds from the beans into the display text used by the
     * matching view.
     */
    private SimpleDateFormat mExamTimeDF = new SimpleDateFormat("MM月dd日HH:mm");
    private SimpleDateFormat mExamSignInDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat mReexamTimeDF = new SimpleDateFormat("MM月dd日 HH:mm");
    private SimpleDateFormat mResultOpenTimeDF = new SimpleDateFormat("MM月dd日HH:mm");
    /**
     * Created once by checkBind and reused while the fragment lives; onDestroyView nulls it only
     * if it was showing.
     */
    private Dialog mBindDialog;

    // 重考提示语位置
    private View mAnchorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, all three data objects come back from the Bundle, so updateViews can render
        // without waiting for new data.
        if (savedInstanceState != null) {
            mExamId = savedInstanceState.getInt("examid");
            mDetailInfo = BundleUtil2.get(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
            mUserInfo = BundleUtil2.get(savedInstanceState, "userinfo", NormalExamUserInfo.class);
            String sJson = savedInstanceState.getString("sitelist");
            // The list is stored as JSON, so it is read back through a TypeToken that keeps the
            // generic element type.
            mSiteList = GsonFactoryUtil.getInstance().fromJson(sJson, new TypeToken<List<NormalExamSiteInfo>>() {}.getType());
        } else {
            Bundle bundle;
            if (getArguments() != null) {
                bundle = getArguments();
            } else {
                bundle = new Bundle();
            }
            // The arguments are cleared after reading, so the id only takes effect on a fresh
            // start; later restores read "examid" from the saved state instead.
            mExamId = bundle.getInt("examid", mExamId);
            bundle.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so root layout params from the XML are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_normal_exam_home_v2, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a showing dialog from outliving its view.
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
            mBindDialog = null;
        }
        // Both listeners may still be registered if no layout pass has run since they were added.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(ScrollPaddingGLL);
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
    }

    /**
     * 在onViewCreate后调用此方法，这个时候才能确定getView()的状态
     * <p>
     * 防止view尚未渲染就调用view的增删改查
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host activity to implement INormalExam, or this cast throws.
        mNormalExam = (INormalExam) getActivity();
        if (savedInstanceState != null) {
            // Tells the host that this instance was recreated, presumably so it can use this
            // fragment in place of the old one.
            mNormalExam.resetFragment(this);
        }

        getView().findViewById(R.id.neh_back).setOnClickListener(this);
        updateViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", mExamId);
        BundleUtil2.put(outState, "detailinfo", mDetailInfo);
        BundleUtil2.put(outState, "userinfo", mUserInfo);
        // The list may be null here; Gson then writes JSON null, and restore reads it back as
        // null.
        outState.putString("sitelist", GsonFactoryUtil.getInstance().toJson(mSiteList, new TypeToken<List<NormalExamSiteInfo>>() {}.getType()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.neh_back) {
            mNormalExam.backPressed();
        } else if (v.getId() == R.id.neh_button) {
            clickButton();
        } else if (v.getId() == R.id.neh_button_reexam) {
            clickReExamButton();
        } else if (v.getId() == R.id.neh_study) {
            // An empty or bad resource URI makes Router throw; the exception is only printed, so
            // the click does nothing.
            try {
                // 跳转到学习资料页面
                Router.create(Uri.parse(mDetailInfo.getRelativeResource()))
                        .navigate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each update method keeps the old value when given null, then tries a full render that waits
     * until all three data sets are present.
     */
    public void updateDetailData(NormalExamDetailInfo detailInfo) {
        if (detailInfo != null) {
            mDetailInfo = detailInfo;
            // The host also keeps the detail; the exam id follows the latest detail received.
            mNormalExam.setExamDetailInfo(detailInfo);
            mExamId = detailInfo.getId();
        }

        updateViews();
    }

    public void updateUserData(NormalExamUserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }

        updateViews();
    }

    public void updateSiteData(List<NormalExamSiteInfo> siteList) {
        if (siteList != null) {
            mSiteList = siteList;
        }

        updateViews();
    }

    /**
     * Sets the scroll area's bottom padding to the height of the bottom button bar so its content
     * can scroll clear of the bar, then removes itself so it runs once per registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ScrollPaddingGLL = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() == null) {
                return;
            }
            getView().findViewById(R.id.neh_scroll_conatainer)
                    .setPadding(0, 0, 0, getView().findViewById(R.id.neh_bottom_container).getHeight());
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(ScrollPaddingGLL);
        }
    };

    public void updateViews() {
        // Every display method reads these fields without checks, so nothing is drawn until all
        // three data sets and the view exist.
        if (mDetailInfo == null || mUserInfo == null || mSiteList == null || getView() == null) {
            return;
        }

        mNormalExam.showContentViews();
        displayDetailInfo();
        displayUserInfo();
        displayButton();
        // The result of the binding check is ignored here; the dialog it may show is the only
        // effect.
        checkBind();
        // Removing before adding keeps a single registration when updateViews runs more than once
        // before layout.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(ScrollPaddingGLL);
        getView().getViewTreeObserver().addOnGlobalLayoutListener(ScrollPaddingGLL);
    }

    private void displayDetailInfo() {
        // 学习资料
        TextView studyView = getView().findViewById(R.id.neh_study);
        studyView.setVisibility(TextUtils.isEmpty(mDetailInfo.getRelativeResource()) ? View.GONE : View.VISIBLE);
        studyView.setOnClickListener(this);

        // 考试名称与分数
        ((TextView) getView().findViewById(R.id.neh_title)).setText(TextUtils.isEmpty(mDetailInfo.getName()) ? "-" : mDetailInfo.getName());
        ((TextView) getView().findViewById(R.id.neh_total)).setText("总分" + (mDetailInfo.getTotal() / 10) + "分");
        ((TextView) getView().findViewById(R.id.neh_pass)).setText((mDetailInfo.getPass() / 10) + "分及格");

        getView().findViewById(R.id.neh_limit_container).setVisibility(View.VISIBLE);
        TextView limitView = getView().findViewById(R.id.neh_limit);
        // Time is in seconds, with -1 for no limit: 5400 shows "限时90分钟", and 90 shows 1 minute
        // after truncation.
        if (mDetailInfo.getTime() != -1) {
            limitView.setText("限时" + (mDetailInfo.getTime() / 60) + "分钟");
        } else {
            limitView.setText("不限时");
        }

        getView().findViewById(R.id.neh_exam_time_container).setVisibility(View.VISIBLE);
        TextView examTimeView = getView().findViewById(R.id.neh_exam_time);
        // Only restricted exams have a time window; both ends are epoch milliseconds.
        if (mDetailInfo.isRestrict()) {
            examTimeView.setText(mExamTimeDF.format(new Date(mDetailInfo.getBeginTime())) + " - " +
                    mExamTimeDF.format(new Date(mDetailInfo.getEndTime())));
        } else {
            examTimeView.setText("无限制");
        }

        View signInContainer = getView().findViewById(R.id.neh_sign_in_container);
        TextView signInView = getView().findViewById(R.id.neh_sign_in);
        if (mDetailInfo.isNeedSign()) {
            // A sign-up deadline of zero or less is treated as not set, so its row is hidden.
            if (mDetailInfo.getSignEndTime() <= 0) {
                signInContainer.setVisibility(View.GONE);
            } else {
                signInContainer.setVisibility(View.VISIBLE);
                signInView.setText(mExamSignInDF.format(new Date(mDetailInfo.getSignEndTime())));
            }
        } else {
            signInContainer.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.neh_reexam_container).setVisibility(View.VISIBLE);
        TextView reexamView = getView().findViewById(R.id.neh_reexam);
        // A repeat hour of -1 means no re-exam; otherwise a reason id of 0 allows re-exam in any
        // case, and any other value allows it only after failing.
        if (mDetailInfo.getRepeatHour() == -1) {
            reexamView.setText("不可重考");
        } else {
            if (mDetailInfo.getReasonId() == 0) {
                reexamView.setText("可以重考");
            } else {
                reexamView.setText("仅考试不通过可重考");
            }
        }
    }

    private void displayUserInfo() {
        // 工位地址
        View view = getView().findViewById(R.id.neh_site_addres);
        // The site row is shown only when the user has an assigned area; empty name or address
        // text shows "-".
        if (mUserInfo == null || mUserInfo.getArea() == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.neh_site)).setText(TextUtils.isEmpty(mUserInfo.getArea().getName()) ? "-" : mUserInfo.getArea().getName());
            ((TextView) view.findViewById(R.id.neh_address)).setText(TextUtils.isEmpty(mUserInfo.getArea().getAddress()) ? "-" : mUserInfo.getArea().getAddress());
        }
    }

    /**
     * Resets the button to its default enabled blue look first, since an earlier render may have
     * greyed it out.
     */
    public void displayButton() {
        TextView button = getView().findViewById(R.id.neh_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
        button.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_blue));
        View reexamHint = getView().findViewById(R.id.reexam_hint_container);
        if (reexamHint != null) {
            reexamHint.setVisibility(View.GONE);
        }

        // Once a restricted exam's end time has passed on the app's clock, the user's state is
        // changed to ended on the shared user bean. clickButton and later renders then see the
        // ended state too.
        if (mDetailInfo.isRestrict() && mUserInfo.getState() != NormalExamState.考试结束.code()
                && TimeUtils.getSystemTime(getContext()) > mDetailInfo.getEndTime()) {
            // 超过了考试时间
            mUserInfo.setState(NormalExamState.考试结束.code());
        }

        // With sign-up required, an unregistered user past the sign-up deadline gets a greyed
        // button with no listener.
        if (mDetailInfo.isNeedSign()) {
            // 起始显示文字
            if (mUserInfo.getState() == NormalExamState.未报名.code() && TimeUtils.getSystemTime(getContext()) > mDetailInfo.getSignEndTime()) {
                // 报名已截止
                button.setOnClickListener(null);
                button.setText("报名截止");
                button.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_9e9e9e));
                // This early return leaves the re-exam button and the score-publish row as the
                // last render set them.
                return;
            } else {
                // 其他状态时显示：未报名、已报名未签到、已签到未答题
                button.setText(NormalExamState.getNameByCode(mUserInfo.getState()));
            }
        } else {
            // 起始显示文字
            if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                // Without sign-up, the button only tells ended apart from any other state;
                // everything else shows as startable.
                button.setText(NormalExamState.考试结束.nameCN());
            } else {
                button.setText(NormalExamState.考试开始.nameCN());
            }
        }

        TextView reexamButton = getView().findViewById(R.id.neh_button_reexam);
        reexamButton.setOnClickListener(this);
        // A start state of 2 means the re-exam can start now; 3 means it is allowed later, so the
        // button is greyed and the next start time is shown in a hint; any other value hides it.
        if (mUserInfo.getStartState() == 2) {
            // 可以立即开始重考
            reexamButton.setVisibility(View.VISIBLE);
            reexamButton.setTextColor(getResources().getColor(R.color.blue_0f88ee));
            reexamButton.setBackground(getResources().getDrawable(R.drawable.rect_0f88ee_hollow_white_corner_100));
        } else if (mUserInfo.getStartState() == 3) {
            // 暂不可重考，显示重新答题时间
            reexamButton.setVisibility(View.VISIBLE);
            reexamButton.setTextColor(getResources().getColor(R.color.grey_b8bdc1));
            reexamButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_white));
            displayReExamHint(reexamButton);
        } else {
            // 不可重考
            reexamButton.setVisibility(View.GONE);
        }

        // 成绩公布时间
        View publishContainer = getView().findViewById(R.id.neh_publish_container);
        // The publish time appears only after the exam has ended and when publish type is 1; a
        // time of zero or less hides the row.
        if (mUserInfo.getState() == NormalExamState.考试结束.code()
                && mDetailInfo.getPublishType() == 1) {
            if (mDetailInfo.getPublishTime() <= 0) {
                publishContainer.setVisibility(View.GONE);
            } else {
                publishContainer.setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.neh_publish))
                        .setText(mResultOpenTimeDF.format(new Date(mDetailInfo.getPublishTime())));
            }
        } else {
            publishContainer.setVisibility(View.GONE);
        }
    }

    /**
     * After layout, places the re-exam hint above the anchor button. It first sums the left and
     * top offsets of the anchor's parents up to neh_container, so the anchor must sit inside that
     * container.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ExamHintGLL = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() == null || mAnchorView == null) {
                return;
            }

            ViewGroup container = getView().findViewById(R.id.neh_container);

            View hintContainer = container.findViewById(R.id.reexam_hint_container);
            TextView timeView = container.findViewById(R.id.reexam_time);
            // The next start time comes from the user bean in epoch milliseconds.
            timeView.setText("重新答题时间: " + mReexamTimeDF.format(new Date(mUserInfo.getNextStartTime())));

            int height = hintContainer.getHeight();
            int width = hintContainer.getWidth();
            int x = mAnchorView.getLeft();
            int y = mAnchorView.getTop();
            ViewGroup group = (ViewGroup) mAnchorView.getParent();
            while (true) {
                if (group == container) {
                    break;
                }

                x += group.getLeft();
                y += group.getTop();
                group = (ViewGroup) group.getParent();
            }

            // 提示框水平居中于重考按钮上方
            hintContainer.setTranslationX(x - (width / 2 - mAnchorView.getWidth() / 2));
            hintContainer.setTranslationY(y - height);
            // The listener is one-shot; displayReExamHint registers it again on each render in
            // state 3.
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
        }
    };

    private void clickButton() {
        if (mDetailInfo == null || mUserInfo == null) {
            return;
        }

        boolean needSign = mDetailInfo.isNeedSign();
        // Users not flagged visible are outside the exam's candidates and only get an info dialog.
        if (mUserInfo.isVisible()) {
            // 与考核项目有关联
            if (needSign) {
                // 1. 需要报名、签到
                if (mUserInfo.getState() == NormalExamState.未报名.code()) {
                    // 未报名
                    mNormalExam.getSignUpRequestBody().clear(); // 清除上次填写的报名信息
                    // Site choice is needed only when sites exist and none has been assigned;
                    // otherwise sign-up is sent directly.
                    if (mSiteList != null && !mSiteList.isEmpty() && mUserInfo.getArea() == null) {
                        // 提示用户选择考试工位
                        mNormalExam.enterExamSite(mSiteList);
                    } else {
                        // 直接提交报名
                        mNormalExam.submitExamSignUp();
                    }
                } else if (mUserInfo.getState() == NormalExamState.未签到.code()) {
                    // 已报名未签到
                    mNormalExam.enterExamSignIn();
                } else if (mUserInfo.getState() == NormalExamState.考试开始.code() || mUserInfo.getState() == NormalExamState.考试未开始.code()) {
                    // 已签到未答题
                    mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getProcess() == 3 ? 0 : mDetailInfo.getBeginTime());
                } else if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                    // 已结束
                    if (TimeUtils.getSystemTime(getContext()) < mDetailInfo.getPublishTime() &&
                            mDetailInfo.getPublishType() == 1) {
                        ToastUtils.toast("未到成绩公布时间");
                    } else {
                        mNormalExam.enterExamResult(mExamId, mDetailInfo, mUserInfo);
                    }
                }
            } else {
                // 2. 无需报名、签到
                if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                    // 考试已结束
                    if (TimeUtils.getSystemTime(getContext()) < mDetailInfo.getPublishTime() &&
                            mDetailInfo.getPublishType() == 1) {
                        ToastUtils.toast("未到成绩公布时间");
                    } else {
                        mNormalExam.enterExamResult(mExamId, mDetailInfo, mUserInfo);
                    }
                } else {
                    // 可立即考试
                    mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getProcess() == 3 ? 0 : mDetailInfo.getBeginTime());
                }
            }
        } else {
            // 仅可查看考试相关信息
            CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(getContext());
            dialogBuilder.setTitle("提示");
            dialogBuilder.setContent("你不在本次考生范围内，无需参与本次考核。");
            // An empty cancel label, presumably to leave only the confirm button.
            dialogBuilder.setCancel("", null);
            dialogBuilder.setConfirm("知道了", null);
            Dialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    private void clickReExamButton() {
        if (mDetailInfo == null || mUserInfo == null) {
            return;
        }

        // Only start state 2 acts; in state 3 the button is shown but clicks are ignored.
        if (mUserInfo.getStartState() == 2) {
            mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getProcess() == 3 ? 0 : mDetailInfo.getBeginTime());
        }
    }

    /**
     * Shows a blocking dialog when the exam needs a job code and the logged-in account has none
     * bound, and returns true in that case.
     */
    private boolean checkBind() {
        boolean needBinding = mDetailInfo.isNeedJobCode();
        boolean isBound = AccountManager.getInstance2().getLoginInfo().getTokenInfo().getExtension().isLjBinding();

        if (needBinding && !isBound) {
            if (mBindDialog == null) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                builder.setTitle("请绑定工号");
                builder.setContent("该考试需要用户绑定工号，请先绑定。");
                // Cancelling leaves the exam, so an unbound user cannot stay on this page.
                builder.setCancel("取消", new CommonAlertDialog.OnCancelDialogInterface() {
                    @Override
                    public void onCancel() {
                        mNormalExam.backPressed();
                    }
                });
                builder.setConfirm("前往绑定", new CommonAlertDialog.OnConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getContext(), EmployeeNumberBindActivity.class);
                        // Binding happens in another activity; the host is expected to call
                        // bindSuccess once it succeeds.
                        startActivity(intent);
                    }
                });
                builder.setCancelWhenClick(false);
                mBindDialog = builder.create();
                // Outside touches are blocked, and the key listener turns Back into leaving the
                // exam, so the dialog can only be closed through its buttons.
                mBindDialog.setCanceledOnTouchOutside(false);
                mBindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mNormalExam.backPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Repeated renders reuse the one dialog and never stack copies.
            if (!mBindDialog.isShowing()) {
                mBindDialog.show();
            }
        }

        return needBinding && !isBound;
    }

    /**
     * Clears all data so updateViews and isRequestSuccess treat the page as not loaded.
     */
    public void resetData() {
        mDetailInfo = null;
        mUserInfo = null;
        if (mSiteList != null) {
            // The stored list is the same object passed to updateSiteData, so that caller's list
            // is emptied too.
            mSiteList.clear();
        }
        mSiteList = null;
    }

    /**
     * True only when all three data sets have arrived, the same condition updateViews needs.
     */
    public boolean isRequestSuccess() {
        if (mDetailInfo == null || mUserInfo == null || mSiteList == null) {
            return false;
        }

        return true;
    }

    public void bindSuccess() {
        // The dialog is kept after dismissal, so a later checkBind that still finds no binding
        // shows the same instance again.
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
        }
    }

    /**
     * Records the anchor and shows the hint; its placement is left to ExamHintGLL because sizes
     * and positions are only known after layout.
     */
    private void displayReExamHint(View anchor) {
        mAnchorView = anchor;
        ViewGroup container = getView().findViewById(R.id.neh_container);
        if (container == null) {
            return;
        }

        // The hint layout is inflated into the container only once. Every call updates the
        // anchor, and the layout listener then repositions the hint.
        if (container.findViewById(R.id.reexam_hint_container) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_reexam_hint, container);
        }
        container.findViewById(R.id.reexam_hint_container).setVisibility(View.VISIBLE);
        // Removing before adding keeps a single registration across repeated renders.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
        getView().getViewTreeObserver().addOnGlobalLayoutListener(ExamHintGLL);
    }
}
