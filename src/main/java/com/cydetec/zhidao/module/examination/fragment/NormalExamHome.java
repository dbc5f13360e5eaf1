/*
 * Shows the landing page of a normal exam: its details, the exam site, a result-publish note and a
 * single action button whose label and action follow the user's exam state. The detail, user info
 * and site list arrive separately through the update*Data methods from the INormalExam host. Each
 * update calls updateViews, which renders only when all three are present and the view exists, so
 * the order of arrival does not matter. The data survives recreation: onSaveInstanceState writes
 * it out and onCreate reads it back, with the site list stored as Gson JSON. Button taps go
 * through clickButton, which routes to sign-up, site choice, sign-in, notice or result screens on
 * the host.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NormalExamHome extends Fragment implements View.OnClickListener {

    /**
     * Read from the "examid" argument or from saved state, then replaced by the id of each detail
     * received.
     */
    private int mExamId;
    private NormalExamDetailInfo mDetailInfo;
    private NormalExamUserInfo mUserInfo;
    private List<NormalExamSiteInfo> mSiteList;
    private INormalExam mNormalExam;

    /**
     * Created once in checkBind and reused while it exists; onDestroyView drops it.
     */
    private Dialog mBindDialog;
    /**
     * Per-instance formats: exam window without a year, sign-in deadline with a year, result time
     * without a space.
     */
    private SimpleDateFormat mExamTimeDF = new SimpleDateFormat("MM月dd日 HH:mm");
    private SimpleDateFormat mExamSignInDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat mResultOpenTimeDF = new SimpleDateFormat("MM月dd日HH:mm");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mExamId = savedInstanceState.getInt("examid");
            mDetailInfo = BundleUtil2.get(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
            mUserInfo = BundleUtil2.get(savedInstanceState, "userinfo", NormalExamUserInfo.class);
            String listJson = savedInstanceState.getString("sitelist");
            // The TypeToken keeps the element type, so Gson rebuilds NormalExamSiteInfo objects
            // rather than generic maps.
            Type type = new TypeToken<List<NormalExamSiteInfo>>(){}.getType();
            mSiteList = GsonFactoryUtil.getInstance().fromJson(listJson, type);
        } else {
            Bundle arguments;
            if (getArguments() != null) {
                arguments = getArguments();
            } else {
                arguments = new Bundle();
            }
            // Falls back to the current mExamId; the arguments are emptied after the read, so
            // later reads find no exam id.
            mExamId = arguments.getInt("examid", mExamId);
            arguments.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is dropped only when the dialog was showing; a hidden dialog is kept for
        // reuse.
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
            mBindDialog = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNormalExam = (INormalExam) getActivity();
        if (savedInstanceState != null) {
            // On recreation, the restored instance is handed to the host.
            mNormalExam.resetFragment(this);
        }
        View view = getView();
        view.findViewById(R.id.neh_back).setOnClickListener(this);
        updateViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", mExamId);
        BundleUtil2.put(outState, "detailinfo", mDetailInfo);
        BundleUtil2.put(outState, "userinfo", mUserInfo);
        String listJson = GsonFactoryUtil.getInstance()
                .toJson(mSiteList, new TypeToken<List<NormalExamSiteInfo>>(){}.getType());
        outState.putString("sitelist", listJson);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.neh_back) {
            mNormalExam.backPressed();
        } else if (id == R.id.neh_button) {
            clickButton();
        } else if (id == R.id.neh_study) {
            try {
                // Routes to the related study resource as a URI; any exception is printed and the
                // tap is ignored.
                Router.create(Uri.parse(mDetailInfo.getRelativeResource()))
                        .navigate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null detail is ignored and the previous one kept; otherwise the host gets it too, and
     * mExamId follows its id.
     */
    public void updateDetailData(NormalExamDetailInfo detailInfo) {
        if (detailInfo != null) {
            mDetailInfo = detailInfo;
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

    public void updateViews() {
        // All three pieces plus a live view are required; until then every update call is a no-op.
        if (mDetailInfo != null && mUserInfo != null && mSiteList != null && getView() != null) {
            mNormalExam.showContentViews();
            displayDetailInfo();
            displayUserInfo();
            checkBind();
        }
    }

    /**
     * Pass score is the stored value divided by 10 with integer division, e.g. 600 shows "60".
     */
    private void displayDetailInfo() {
        View view = getView();
        if (mDetailInfo != null) {
            TextView studyView = view.findViewById(R.id.neh_study);
            // The study link is hidden when there is no related resource.
            studyView.setVisibility(TextUtils.isEmpty(mDetailInfo.getRelativeResource())
                    ?View.GONE : View.VISIBLE);
            studyView.setOnClickListener(this);

            ((TextView) view.findViewById(R.id.neh_title)).setText(mDetailInfo.getName());
            TextView totalView = view.findViewById(R.id.neh_total);
            StringBuilder sb = new StringBuilder();
            sb.append("共" + mDetailInfo.getQuestionNum() + "题");
            // -1 means no time limit and the duration is omitted. Otherwise seconds become whole
            // minutes, e.g. 20 questions and 5430 gives "共20题, 90分钟".
            if (mDetailInfo.getTime() != -1) {
                sb.append(", ");
                sb.append((mDetailInfo.getTime() / 60) + "分钟");
            }
            totalView.setText(sb.toString());

            // The text view is found by tag inside the exam time container.
            TextView examTimeView = view.findViewById(R.id.neh_exam_time)
                    .findViewWithTag("examTime");
            if (mDetailInfo.isRestrict()) {
                examTimeView.setText(mExamTimeDF.format(new Date(mDetailInfo.getBeginTime())) + " - "
                        + mExamTimeDF.format(new Date(mDetailInfo.getEndTime())));
            } else {
                examTimeView.setText("无限制");
            }

            View signInView = view.findViewById(R.id.neh_sign_in);
            if (mDetailInfo.isNeedSign()) {
                signInView.setVisibility(View.VISIBLE);
                TextView timeView = (TextView) signInView.findViewWithTag("signInTime");
                timeView.setText(mExamSignInDF.format(new Date(mDetailInfo.getSignEndTime())));
            } else {
                signInView.setVisibility(View.GONE);
            }

            ((TextView) view.findViewById(R.id.neh_pass_score))
                    .setText(String.valueOf(mDetailInfo.getPass() / 10));

            displayButton();
        }
    }

    /**
     * Listener, blue background and visibility are reset on every call, because the sign-up-closed
     * branch removes the listener and greys the button. Requires both mDetailInfo and mUserInfo to
     * be non-null.
     */
    public void displayButton() {
        View view = getView();
        TextView buttonView = view.findViewById(R.id.neh_button);
        buttonView.setOnClickListener(this);
        buttonView.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_blue));
        buttonView.setVisibility(View.VISIBLE);
        // For a restricted exam past its end, the state is forced to ended locally, e.g. end 1000
        // and time 1200; the button and result row then show the ended state.
        if (mDetailInfo.isRestrict() && mUserInfo.getState() != NormalExamState.考试结束.code()
                && TimeUtils.getSystemTime(getContext()) > mDetailInfo.getEndTime()) {
            mUserInfo.setState(NormalExamState.考试结束.code());
        }
        // A user still not signed up after the deadline gets a grey, inert "报名截止" button, and the
        // method returns before the result row is updated.
        if (mDetailInfo.isNeedSign()) {
            if (mUserInfo.getState() == NormalExamState.未报名.code()
                    && TimeUtils.getSystemTime(getContext()) > mDetailInfo.getSignEndTime()) {
                buttonView.setOnClickListener(null);
                buttonView.setText("报名截止");
                buttonView.setBackground(getResources()
                        .getDrawable(R.drawable.shape_rect_corner_100_9e9e9e));
                return;
            }
            buttonView.setText(NormalExamState.getNameByCode(mUserInfo.getState()));
        } else {
            // Without sign-up only two labels are possible: ended, or start.
            if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                buttonView.setText(NormalExamState.考试结束.nameCN());
            } else {
                buttonView.setText(NormalExamState.考试开始.nameCN());
            }
        }
        ViewGroup resultViewGroup = view.findViewById(R.id.neh_exm_result);
        // The result-publish time row appears only for an ended exam with publishType 1.
        if (mUserInfo.getState() == NormalExamState.考试结束.code()
                && mDetailInfo.getPublishType() == 1) {
            resultViewGroup.setVisibility(View.VISIBLE);
            TextView timeView = (TextView) resultViewGroup.findViewWithTag("openTime");
            timeView.setText(mResultOpenTimeDF.format(new Date(mDetailInfo.getPublishTime())));
        } else {
            resultViewGroup.setVisibility(View.GONE);
        }
    }

    private void displayUserInfo() {
        ViewGroup siteViewGroup = getView().findViewById(R.id.neh_exam_site_addres);
        // No assigned area hides the whole site section.
        if (mUserInfo == null || mUserInfo.getArea() == null) {
            siteViewGroup.setVisibility(View.GONE);
            return;
        }
        siteViewGroup.setVisibility(View.VISIBLE);
        TextView siteView = (TextView) siteViewGroup.findViewWithTag("site");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("考试地点: ");
        stringBuilder.append(getValue(mUserInfo.getArea().getName()));
        SpannableString spannableString = new SpannableString(stringBuilder.toString());

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.grey_9fa6ab));
        // Only the "考试地点: " prefix is greyed; empty values show "-" through getValue.
        spannableString.setSpan(colorSpan,
                0, "考试地点: ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        siteView.setText(spannableString);

        TextView addressView = (TextView) siteViewGroup.findViewWithTag("address");
        stringBuilder = new StringBuilder();
        stringBuilder.append("考试地址: ");
        stringBuilder.append(getValue(mUserInfo.getArea().getAddress()));
        spannableString = new SpannableString(stringBuilder.toString());

        colorSpan = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.grey_9fa6ab));
        spannableString.setSpan(colorSpan,
                0, "考试地址: ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        addressView.setText(spannableString);
    }

    private void clickButton() {
        // Taps before the detail and user info have both arrived are ignored.
        if (mDetailInfo == null || mUserInfo == null) {
            return;
        }
        boolean needSign = mDetailInfo.isNeedSign();

        // 验证可见性
        if (!mUserInfo.isVisible()) {
            // Users outside the examinee range get an information dialog and go no further.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setContent("你不在本次考生范围内，无需参与本次考核。");
            builder.setCancel("", null);
            builder.setConfirm("知道了", null);
            Dialog dialog = builder.create();
            dialog.show();
            return;
        }


        if (needSign) {
            if (mUserInfo.getState() == NormalExamState.未报名.code()) {
                // 报名
                mNormalExam.getSignUpRequestBody().clear();
                // Sign-up is submitted directly when there are no sites to choose from or an area
                // is already assigned; otherwise the user picks a site first.
                if (mSiteList == null || mSiteList.isEmpty() || mUserInfo.getArea() != null) {
                    mNormalExam.submitExamSignUp();
                } else {
                    mNormalExam.enterExamSite(mSiteList);
                }
            } else if (mUserInfo.getState() == NormalExamState.未签到.code()) {
                // 签到
                mNormalExam.enterExamSignIn();
            } else if (mUserInfo.getState() == NormalExamState.考试开始.code()
                    || mUserInfo.getState() == NormalExamState.考试未开始.code()) {
                // 考试开始
                mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getBeginTime());
            } else if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                // 查看成绩
                if (TimeUtils.getSystemTime(getContext()) < mDetailInfo.getPublishTime()
                        && mDetailInfo.getPublishType() == 1) {
                    // A result published at a set time (publishType 1) stays locked until that
                    // time; any other case opens the result.
                    ToastUtils.toast("未到成绩公布时间");
                } else {
                    mNormalExam.enterExamResult(mExamId, mDetailInfo, mUserInfo);
                }
            }
        } else {
            // Without sign-up, an ended exam follows the same publish-time check, and every other
            // state goes to the notice.
            if (mUserInfo.getState() == NormalExamState.考试结束.code()) {
                // 查看成绩
                if (TimeUtils.getSystemTime(getContext()) < mDetailInfo.getPublishTime()
                        && mDetailInfo.getPublishType() == 1) {
                    ToastUtils.toast("未到成绩公布时间");
                } else {
                    mNormalExam.enterExamResult(mExamId, mDetailInfo, mUserInfo);
                }
            } else {
                // 进入考试
                mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getBeginTime());
            }
        }
    }


    /**
     * Returns true when binding is required but missing and the dialog is shown. Cancel and the
     * back key leave through the host, and confirm opens the binding screen. updateViews ignores
     * the return value.
     */
    private boolean checkBind() {
        boolean needBind = mDetailInfo.isNeedJobCode();
        boolean isBind = AccountManager.getInstance2().getLoginInfo()
                .getTokenInfo().getExtension().isLjBinding();
        if (needBind && !isBind) {
            if (mBindDialog == null) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                builder.setTitle("请绑定工号");
                builder.setContent("该考试需要用户绑定工号，请先绑定。");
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
                        startActivity(intent);
                    }
                });
                builder.setCancelWhenClick(false);
                mBindDialog = builder.create();
                // Touching outside the dialog does not dismiss it, so the user must choose an
                // action.
                mBindDialog.setCanceledOnTouchOutside(false);
                mBindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key is consumed and leaves the page instead of only closing the
                        // dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mNormalExam.backPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // updateViews runs on every data update, so this check keeps the dialog from being
            // shown twice.
            if (!mBindDialog.isShowing()) {
                mBindDialog.show();
            }
            return true;
        }
        return false;
    }


    /**
     * Null or empty text becomes "-".
     */
    private String getValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "-";
        }
        return value;
    }

    /**
     * After this, isRequestSuccess is false and updateViews draws nothing until all three pieces
     * arrive again. The list cleared here is the one passed to updateSiteData, so it is emptied
     * for its other holders too.
     */
    public void resetData() {
        mDetailInfo = null;
        mUserInfo = null;
        if (mSiteList != null) {
            mSiteList.clear();
        }
        mSiteList = null;
    }

    /**
     * Same completeness test as updateViews, without the view check.
     */
    public boolean isRequestSuccess() {
        return mDetailInfo != null && mUserInfo != null && mSiteList != null;
    }

    /**
     * The dialog object is kept; a later checkBind shows it again only if the account still
     * reports no binding.
     */
    public void bindSuccess() {
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
        }
    }


}
