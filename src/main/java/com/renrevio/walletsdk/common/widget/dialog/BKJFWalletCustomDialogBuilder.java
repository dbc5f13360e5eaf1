/*
 * Builds and shows a general-purpose wallet dialog from one inflated layout, whose title, warning,
 * body text, phone-number rows and button groups are each shown or hidden by chained with* and
 * set* calls before show(). Each with* call decides visibility from whether its text is empty, and
 * several of them also hide competing button groups, so the order of calls matters. show() and the
 * show listener then size the container and align the title to match the chosen buttons. dismiss()
 * hides the default views and clears the shared instance that getInstance hands out per Activity.
 */
package com.renrevio.walletsdk.common.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.info.BKJFWalletAppInfo;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;

import java.util.List;

/**
 * 自定义Dialog(通用弹框)
 */
public class BKJFWalletCustomDialogBuilder extends Dialog {

    private View mDialogView;

    private RelativeLayout mRootView;

    private RelativeLayout mContainerView;

    private ImageView mCloseIV;

    private TextView mTitleTV;

    private TextView mWarnTV;

    private LinearLayout mContainerLL;

    private TextView mContainerTV;

    private TextView mSingleBtnTV;

    private TextView mAndContainerTV;

    private TextView mSingleCompileTV;

    private TextView mSingleWithCompileBtn;

    private View mHLineView;

    private LinearLayout mMutiBtnLL;

    private TextView mCancelBtnTV;

    private View mVLineView;

    private TextView mConfirmBtnTV;

    private TextView mLeftBtnTV;

    private TextView mRightBtnTV;

    /**
     * Controls both the back key (through isCancelable) and whether a tap on the full-screen root
     * view dismisses the dialog.
     */
    private boolean isCancelable = true;

    /**
     * Used as the context for the CALL_PHONE permission check and the call Intent in phone rows.
     */
    private Activity activity;

    /**
     * Shared dialog returned by getInstance; it is cleared to null on every dismiss, so the next
     * getInstance call builds a fresh dialog.
     */
    private static BKJFWalletCustomDialogBuilder instance = null;

    private PhoneClick mPhoneClick;

    /**
     * A value of zero or less means the default below is used when sizing the container.
     */
    private int mWidthPercent = -1;

    private int defaultWidthPercent = 630;

    public BKJFWalletCustomDialogBuilder(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public BKJFWalletCustomDialogBuilder(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reuses the shared dialog only while it belongs to the same Activity. A different Activity,
     * or a dialog cleared by dismiss, causes a new full-screen-themed dialog to be built inside a
     * lock on the class, with the null and Activity test repeated after the lock is taken.
     */
    public static BKJFWalletCustomDialogBuilder getInstance(Activity activity) {
        if (instance == null || !instance.activity.equals(activity)) {
            synchronized (BKJFWalletCustomDialogBuilder.class) {
                if (instance == null || !instance.activity.equals(activity)) {
                    instance = new BKJFWalletCustomDialogBuilder(activity, R.style.bkjf_wallet_common_fullscreen_dialog);
                    instance.activity = activity;
                }
            }
        }
        return instance;
    }

    /**
     * Sets the container width to BKJFWalletAppInfo.getX of mWidthPercent when it is positive,
     * otherwise of 630. For example, setWidth(0) or never calling setWidth both give getX(630).
     */
    private void getWidth() {
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) mContainerView.getLayoutParams();
        //取控件视图container的LayoutParams参数
        if (mWidthPercent > 0) {
            linearParams.width = (int) BKJFWalletAppInfo.getInstance().getX(mWidthPercent);
        } else {
            linearParams.width = (int) BKJFWalletAppInfo.getInstance().getX(defaultWidthPercent);
        }

        mContainerView.setLayoutParams(linearParams);
        //使设置好的linearParams应用到mContainerView
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Views must be inflated and bound here, in the constructor, because every with* and set*
        // method writes to these fields before show().
        initDefaultContent(context);
    }

    private void initDefaultContent(Context context) {
        mDialogView = View.inflate(context, R.layout.bkjf_wallet_common_custom_dialog, null);
        mRootView = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_main);
        mContainerView = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_view);
        mCloseIV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_close_iv);
        mTitleTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_title_tv);

        mWarnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_warn_tv);
        mContainerLL = mDialogView.findViewById(R.id.bkjf_wallet_common_custom_dialog_container);
        mContainerTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_container_tv);
        mSingleBtnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_single_tv);

        mHLineView = mDialogView.findViewById(R.id.bkjf_wallet_common_custom_dialog_muti_h_line);
        mMutiBtnLL = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_muti_ll);
        mCancelBtnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_cancel_tv);

        mVLineView = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_muti_l_line);
        mConfirmBtnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_confirm_tv);

        mLeftBtnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_btn_left_tv);
        mRightBtnTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_btn_right_tv);
        mAndContainerTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_and_container_tv);
        mSingleCompileTV = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_single_compile_tv);
        mSingleWithCompileBtn = mDialogView.findViewById(R.id.bkjf_wallet_common_customdialog_single_compile_btn);

        // Listeners set below belong to this default layout, so they stop applying if
        // setCustomView later replaces the content.
        setContentView(mDialogView);

        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Width and title alignment are applied again on show, alongside the same steps in show(),
        // so they use the final button visibility.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getWidth();
                setTitleGravity();
            }
        });

        // The root fills the window (see onCreate), so a tap outside the inner container lands
        // here and only dismisses when isCancelable is true.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelable) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns the default views to hidden and empties the phone rows so a reused dialog starts
     * blank; clearing instance forces getInstance to build a new dialog next time.
     */
    private void reset() {
        mCloseIV.setVisibility(View.GONE);
        mTitleTV.setVisibility(View.GONE);
        mWarnTV.setVisibility(View.GONE);
        mContainerTV.setVisibility(View.GONE);
        mSingleBtnTV.setVisibility(View.GONE);
        mHLineView.setVisibility(View.GONE);
        mMutiBtnLL.setVisibility(View.GONE);
        mContainerLL.setVisibility(View.GONE);
        mContainerLL.removeAllViews();
        instance = null;
    }

    /**
     * Centers the title and warning when the two-button row is visible and left-aligns them
     * otherwise, so it must run after the button visibility is final.
     */
    private void setTitleGravity() {
        if (mMutiBtnLL.getVisibility() == View.VISIBLE) {
            mTitleTV.setGravity(Gravity.CENTER_HORIZONTAL);
            mWarnTV.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mTitleTV.setGravity(Gravity.LEFT);
            mWarnTV.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Shows the view for non-empty text and hides it for empty or null text.
     */
    private void toggleView(View view, CharSequence charSequence) {
        view.setVisibility(!TextUtils.isEmpty(charSequence) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        // The dialog is closed before reset hides its views.
        super.dismiss();
        reset();
    }

    public TextView getmCancelBtnTV() {
        return mCancelBtnTV;
    }

    public ImageView getmCloseIV() {
        return mCloseIV;
    }

    public TextView getmConfirmBtnTV() {
        return mConfirmBtnTV;
    }

    public LinearLayout getmContainerLL() {
        return mContainerLL;
    }

    public TextView getmContainerTV() {
        return mContainerTV;
    }

    public RelativeLayout getmContainerView() {
        return mContainerView;
    }

    public View getmDialogView() {
        return mDialogView;
    }

    public View getmHLineView() {
        return mHLineView;
    }

    public TextView getmLeftBtnTV() {
        return mLeftBtnTV;
    }

    public LinearLayout getmMutiBtnLL() {
        return mMutiBtnLL;
    }

    public TextView getmRightBtnTV() {
        return mRightBtnTV;
    }

    public RelativeLayout getmRootView() {
        return mRootView;
    }

    public TextView getmSingleBtnTV() {
        return mSingleBtnTV;
    }

    public TextView getmTitleTV() {
        return mTitleTV;
    }

    public View getmVLineView() {
        return mVLineView;
    }

    public TextView getmWarnTV() {
        return mWarnTV;
    }

    public BKJFWalletCustomDialogBuilder hideDefaultClose() {
        this.mCloseIV.setVisibility(View.GONE);
        return this;
    }

    /**
     * Applies one flag to the back key, outside touches and root-view taps together.
     */
    public BKJFWalletCustomDialogBuilder isCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
        setCancelable(isCancelable);
        isCancelableOnTouchOutside(isCancelable);
        return this;
    }

    public BKJFWalletCustomDialogBuilder isCancelableOnTouchOutside(boolean isCancelable) {
        // Overwrites the same field as isCancelable, so root-view taps follow whichever of the two
        // methods was called last.
        this.isCancelable = isCancelable;
        setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to the whole screen so the root view can catch taps around the
        // container.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    public BKJFWalletCustomDialogBuilder setAndLeftBtnClick(View.OnClickListener listener) {
        mLeftBtnTV.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setAndRightBtnClick(View.OnClickListener listener) {
        mRightBtnTV.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the listener on the right button, because withAndSingleBtnText shows that same button
     * as the single button.
     */
    public BKJFWalletCustomDialogBuilder setAndSingleBtnClick(View.OnClickListener listener) {
        mRightBtnTV.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setBtnCancelClick(View.OnClickListener listener) {
        mCancelBtnTV.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setBtnConfirmClick(View.OnClickListener listener) {
        mConfirmBtnTV.setOnClickListener(listener);
        return this;
    }

    public void setClickListener(PhoneClick phoneClick) {
        mPhoneClick = phoneClick;
    }

    /**
     * Replaces the whole content view; the view fields and their listeners keep pointing into the
     * default layout, which is then no longer displayed.
     */
    public BKJFWalletCustomDialogBuilder setCustomView(int layout, Context context) {
        setContentView(View.inflate(context, layout, null));
        return this;
    }

    /**
     * The listener goes on the whole phone-row container rather than on any single row.
     */
    public BKJFWalletCustomDialogBuilder setPhoneClick(View.OnClickListener listener) {
        mContainerLL.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setSingleBtnClick(View.OnClickListener listener) {
        mSingleBtnTV.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setSingleCompileBtnClick(View.OnClickListener listener) {
        mSingleWithCompileBtn.setOnClickListener(listener);
        return this;
    }

    public BKJFWalletCustomDialogBuilder setSingleCompileTextClick(View.OnClickListener listener) {
        mSingleCompileTV.setOnClickListener(listener);
        return this;
    }

    /**
     * The value is not used until show, where getWidth passes it to getX.
     */
    public BKJFWalletCustomDialogBuilder setWidth(int widthPercent) {
        this.mWidthPercent = widthPercent;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the container layout params are applied to a view that is
        // already attached.
        getWidth();
        setTitleGravity();
    }

    public BKJFWalletCustomDialogBuilder showDefaultClose() {
        this.mCloseIV.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Hides the single button and the two-button row with its divider, since the left and right
     * buttons form a separate button group; empty text hides only the left button.
     */
    public BKJFWalletCustomDialogBuilder withAndLeftBtnText(CharSequence text) {
        mHLineView.setVisibility(View.GONE);
        mMutiBtnLL.setVisibility(View.GONE);
        mSingleBtnTV.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            mLeftBtnTV.setText(text);
            mLeftBtnTV.setVisibility(View.VISIBLE);
        } else {
            mLeftBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withAndRightBtnText(CharSequence text) {
        mHLineView.setVisibility(View.GONE);
        mMutiBtnLL.setVisibility(View.GONE);
        mSingleBtnTV.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            mRightBtnTV.setText(text);
            mRightBtnTV.setVisibility(View.VISIBLE);
        } else {
            mRightBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Shows the right button alone as a single button and hides the left button and the other
     * button groups.
     */
    public BKJFWalletCustomDialogBuilder withAndSingleBtnText(CharSequence text) {
        mLeftBtnTV.setVisibility(View.GONE);
        mMutiBtnLL.setVisibility(View.GONE);
        mHLineView.setVisibility(View.GONE);
        mSingleBtnTV.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            mRightBtnTV.setVisibility(View.VISIBLE);
            mRightBtnTV.setText(text);
        } else {
            mRightBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Hides both the plain body text and the phone rows so only mAndContainerTV carries the body;
     * empty text leaves no body visible.
     */
    public BKJFWalletCustomDialogBuilder withAndSingleContainer(CharSequence text) {
        mContainerTV.setVisibility(View.GONE);
        mContainerLL.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            mAndContainerTV.setVisibility(View.VISIBLE);
            mAndContainerTV.setText(text);
        } else {
            mAndContainerTV.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withBtnCancelText(CharSequence text) {
        // Empty text hides the whole two-button row and its divider, even if the confirm text was
        // set earlier. For example, withBtnConfirmText("OK") then withBtnCancelText("") leaves no
        // two-button row.
        toggleView(mHLineView, text);
        toggleView(mMutiBtnLL, text);
        if (!TextUtils.isEmpty(text)) {
            mCancelBtnTV.setText(text);
            mSingleBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withBtnConfirmText(CharSequence text) {
        // Same rule as withBtnCancelText: empty text hides the row and divider for both buttons.
        toggleView(mHLineView, text);
        toggleView(mMutiBtnLL, text);
        if (!TextUtils.isEmpty(text)) {
            mConfirmBtnTV.setText(text);
            mSingleBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Hides the two-button row but leaves its divider as set by earlier calls.
     */
    public BKJFWalletCustomDialogBuilder withBtnSingleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mSingleBtnTV.setVisibility(View.VISIBLE);
            mSingleBtnTV.setText(text);
            mMutiBtnLL.setVisibility(View.GONE);
        } else {
            mSingleBtnTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Clears existing rows first, whereas withMutiplyContainers appends to whatever rows are
     * already there.
     */
    public BKJFWalletCustomDialogBuilder withMutiplyAllContainers(List<String> list) {
        if (mContainerLL.getChildCount() > 0) {
            mContainerLL.removeAllViews();
        }
        return withMutiplyContainers(list);
    }

    /**
     * Adds a clickable row only when both text and phone are non-empty; otherwise nothing changes.
     * The phone is kept in the row's tag and read back on click.
     */
    public BKJFWalletCustomDialogBuilder withMutiplyContainer(final String text, final String phone) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(phone)) {
            mContainerTV.setVisibility(View.GONE);
            mContainerLL.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bkjf_wallet_common_customdialog_singleitem, null);
            TextView textView = view.findViewById(R.id.bkjf_wallet_common_customdialog_muti_container_tv);
            textView.setTag(phone);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainerLL.addView(view, layoutParams);
            // Shows text and phone joined together, passing the phone and a color to
            // matcherSearchTitle so that part can be marked within the combined string.
            textView.setText(BKWalletStringUtils.matcherSearchTitle(getContext().getResources().getColor(R.color.wallet_color_3072F6), text + phone, phone));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        final String phone = (String) v.getTag();
                        if (TextUtils.isEmpty(phone)) {
                            return;
                        }
                        // The optional callback runs before the permission check, whether or not
                        // the call is later allowed.
                        if (mPhoneClick != null) {
                            mPhoneClick.phoneClick(v, phone);
                        }
                        String[] permissions = new String[]{
                                Manifest.permission.CALL_PHONE};
                        // activity comes from the constructor context when that is an Activity,
                        // and getInstance sets it as well.
                        BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, permissions, new BKJFWalletPermissionUtils.IPermissionsResult() {
                            @Override
                            public void forbitPermissons() {
                                BKJFWalletToast.showToast("");
                            }

                            @Override
                            public void grantPermissons() {
                                // The call starts only after CALL_PHONE is granted, dialing the
                                // number stored in the tag.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
        return this;
    }

    /**
     * Adds a plain row with no tag and no click handling; empty text adds nothing.
     */
    public BKJFWalletCustomDialogBuilder withMutiplyContainer(String text) {
        if (!TextUtils.isEmpty(text)) {
            mContainerTV.setVisibility(View.GONE);
            mContainerLL.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bkjf_wallet_common_customdialog_singleitem, null);
            TextView textView = view.findViewById(R.id.bkjf_wallet_common_customdialog_muti_container_tv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainerLL.addView(view, layoutParams);
            textView.setText(text);
        }
        return this;
    }

    /**
     * A null list changes nothing, while an empty list shows the row container with no rows in it.
     * Each string becomes a plain row through the single-argument overload, so these rows cannot
     * be clicked to call.
     */
    public BKJFWalletCustomDialogBuilder withMutiplyContainers(List<String> list) {
        if (list != null) {
            mContainerTV.setVisibility(View.GONE);
            mContainerLL.setVisibility(View.VISIBLE);
            for (String phone : list) {
                withMutiplyContainer(phone);
            }
        }
        return this;
    }

    /**
     * Hides the two-button row when shown; empty text hides only this button.
     */
    public BKJFWalletCustomDialogBuilder withSingleCompileBtn(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mSingleWithCompileBtn.setVisibility(View.VISIBLE);
            mSingleWithCompileBtn.setText(text);
            mMutiBtnLL.setVisibility(View.GONE);
        } else {
            mSingleWithCompileBtn.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withSingleCompileText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mSingleCompileTV.setVisibility(View.VISIBLE);
            mSingleCompileTV.setText(text);
            mMutiBtnLL.setVisibility(View.GONE);
        } else {
            mSingleCompileTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Shows the plain body text in place of the phone rows, which are hidden but not removed.
     */
    public BKJFWalletCustomDialogBuilder withSingleContainer(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mContainerTV.setVisibility(View.VISIBLE);
            mContainerTV.setText(text);
            mContainerLL.setVisibility(View.GONE);
        } else {
            mContainerTV.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText(text);
        } else {
            mTitleTV.setVisibility(View.GONE);
        }
        return this;
    }

    public BKJFWalletCustomDialogBuilder withWarn(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mWarnTV.setVisibility(View.VISIBLE);
            mWarnTV.setText(text);
        } else {
            mWarnTV.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Receives the clicked row view and its phone number before the call permission is requested.
     */
    public interface PhoneClick {
        void phoneClick(View view, String phone);
    }
}
