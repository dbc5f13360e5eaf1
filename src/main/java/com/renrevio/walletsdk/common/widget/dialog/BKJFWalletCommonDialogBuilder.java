package com.renrevio.walletsdk.common.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

public class BKJFWalletCommonDialogBuilder extends Dialog {
    /**
     * Shared dialog handed out by getInstance; reset sets it back to null so a dismissed dialog is
     * never returned again.
     */
    private static BKJFWalletCommonDialogBuilder instance;

    /**
     * Passed to BKJFWalletAppInfo.getX when mWidthPercent is not positive; mWidthPercent starts at
     * -1, meaning no override.
     */
    private int defaultWidthPercent=600;
    private int mWidthPercent=-1;
    /**
     * Read by the root click listener. It is kept alongside the Dialog's own cancel flags by
     * isCancelable and isCancelableOnTouchOutside.
     */
    private boolean isCancelable=true;

    private View mDialogView;
    /**
     * Used for resources, permission checks and starting the call intent. init sets it only when
     * the context is an Activity.
     */
    private Activity activity;

    private RelativeLayout mRootRl;
    private LinearLayout mContainerLl;
    private LinearLayout mContentContainerLl;
    private TextView mTitleTv;
    private TextView mContentTv;
    private LinearLayout mMultiContentContainerLL;
    private LinearLayout mMultiCompileBtnLl;
    private TextView mLeftCompileBtnTv;
    private TextView mRightCompileBtnTv;
    private TextView mSingleCompileBtnTv;
    private View mVLineView;

    private ImageView mPictureIv;

    private CancelClick mCancelClick;
    private PhoneClick mPhoneClick;

    public interface CancelClick{
        void cancelDialog();
    }
    /**
     * Returns the shared dialog, creating a new one when there is none or when the stored activity
     * does not equal the argument. The check is repeated inside the class lock so that two threads
     * cannot both create one. Example: calling with activity A twice returns the same dialog, and
     * a later call with B replaces it with a new dialog bound to B.
     */
    public static BKJFWalletCommonDialogBuilder getInstance(Activity activity){
        if(instance==null||!instance.activity.equals(activity)){
            synchronized (BKJFWalletCommonDialogBuilder.class){
                if(instance==null||!instance.activity.equals(activity)){
                    instance=new BKJFWalletCommonDialogBuilder(activity,R.style.bkjf_wallet_common_fullscreen_dialog);
                    // Stores the activity that the equality check above compares against.
                    instance.activity=activity;
                }
            }
        }
        return instance;
    }
    public void setCancelClick(CancelClick mCancelClick) {
        this.mCancelClick = mCancelClick;
    }
    public interface PhoneClick{
        void phoneClick(View view,String phoneString);
    }
    public BKJFWalletCommonDialogBuilder(Context context){
        super(context);
        init(context);
    }

    public BKJFWalletCommonDialogBuilder(Context context,int themeTd){
        super(context,themeTd);
        init(context);
    }

    /**
     * Called from show, after super.show, so the container's layout params exist. The width in
     * pixels is getX of mWidthPercent when that is above zero, and otherwise getX of
     * defaultWidthPercent.
     */
    private void getWidth() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContainerLl.getLayoutParams();
        if(mWidthPercent>0){
            layoutParams.width=(int)BKJFWalletAppInfo.getInstance().getX(mWidthPercent);
        }else{
            layoutParams.width=(int)BKJFWalletAppInfo.getInstance().getX(defaultWidthPercent);
        }
        mContainerLl.setLayoutParams(layoutParams);
    }

    private void toggleView(View v, CharSequence text) {
        // Hides the view for empty or null text.
        v.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting after the real dismiss hides every section and drops the shared instance, so
        // the next dialog starts empty.
        reset();
    }

    public LinearLayout getmContentContainerLl() {
        return mContentContainerLl;
    }

    public TextView getmContentTv() {
        return mContentTv;
    }

    public TextView getmLeftCompileBtnTv() {
        return mLeftCompileBtnTv;
    }

    public LinearLayout getmMultiCompileBtnLl() {
        return mMultiCompileBtnLl;
    }

    public LinearLayout getmMultiContentContainerLL() {
        return mMultiContentContainerLL;
    }

    public TextView getmRightCompileBtnTv() {
        return mRightCompileBtnTv;
    }

    public TextView getmSingleCompileBtnTv() {
        return mSingleCompileBtnTv;
    }

    public TextView getmTitleTv() {
        return mTitleTv;
    }
    /**
     * Inflates the dialog layout, caches every child view and installs it as the content view. The
     * root listener calls the cancel callback before dismissing, so the callback still sees the
     * dialog's current state.
     */
    public void init(Context context){
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        mDialogView=View.inflate(context, R.layout.bkjf_wallet_common_dialog,null);
        mRootRl=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_root_rl);
        mContainerLl=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_container_ll);
        mContentContainerLl=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_content_container_ll);
        mTitleTv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_content_title_tv);
        mContentTv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_content_tv);
        mMultiContentContainerLL=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_multiline_content_container_ll);
        mMultiCompileBtnLl=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_multi_btn_ll);
        mLeftCompileBtnTv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_left_compile_btn_tv);
        mVLineView=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_l_line);
        mRightCompileBtnTv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_right_compile_btn_tv);
        mSingleCompileBtnTv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_single_compile_btn_tv);

        mPictureIv=mDialogView.findViewById(R.id.bkjf_wallet_common_dialog_image_iv);
        setContentView(mDialogView);
        mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCancelable){
                    if (mCancelClick!=null){
                        mCancelClick.cancelDialog();
                    }
                    dismiss();
                }

            }
        });
    }

    /**
     * 设置是否可以取消
     * @param cancelable
     */
    public BKJFWalletCommonDialogBuilder isCancelable(boolean cancelable){
        this.isCancelable=cancelable;
        this.setCancelable(cancelable);
        this.isCancelableOnTouchOutside(cancelable);
        return this;
    }

    /***
     * 设置是否触摸外部可以隐藏
     * @param cancelable
     */
    public BKJFWalletCommonDialogBuilder isCancelableOnTouchOutside(boolean cancelable){
        // This also overwrites isCancelable, so root taps follow whichever value was passed last
        // to either method.
        this.isCancelable=cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * 是否只显示右侧按钮
     * @param isShow  true 不显示左侧按钮
     */
    public BKJFWalletCommonDialogBuilder isShowConfirmBtnOnly(boolean isShow){
        if(isShow){
            mLeftCompileBtnTv.setVisibility(View.GONE);
            mVLineView.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions. The visible panel width
        // comes from getWidth instead.
        WindowManager.LayoutParams p=getWindow().getAttributes();
        p.height= ViewGroup.LayoutParams.MATCH_PARENT;
        p.width=ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
    }

    /**
     * Hides the title, content, button row and both single buttons, and removes all list rows. The
     * picture, paddings, text sizes and click listeners are left as they are. Clearing instance
     * makes getInstance build a new dialog next time.
     */
    public void reset(){
        mTitleTv.setVisibility(View.GONE);
        mContentTv.setVisibility(View.GONE);
        mMultiCompileBtnLl.setVisibility(View.GONE);
        mLeftCompileBtnTv.setVisibility(View.GONE);
        mRightCompileBtnTv.setVisibility(View.GONE);
        mSingleCompileBtnTv.setVisibility(View.GONE);
        mMultiContentContainerLL.setVisibility(View.GONE);
        mMultiContentContainerLL.removeAllViews();
        instance=null;
    }

    /**
     * 设置内容区域的padding
     */
    public void setContentContainerPadding(int size){
        // size is the title's line count. One line or none gives 82 pixels top and bottom; two or
        // more lines give 56 top and 50 bottom. Values are raw pixels, not dimension resources.
        if(size<=1){
            mContentContainerLl.setPadding(0,82,0,82);
        }else {
            mContentContainerLl.setPadding(0,56,0,50);
        }
    }

    /**
     * The title's line count is known only after layout, so the padding is applied in a pre-draw
     * pass. The listener removes itself so it runs once. Returning false skips that frame so the
     * next draw uses the new padding. Because it runs at draw time, it overrides the x64/x58
     * padding set by the content methods.
     */
    public void setContentStyle(){
        mTitleTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setContentContainerPadding(mTitleTv.getLineCount());
                mTitleTv.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 设置内容区域文本行间间距
     * @param startLine  行间距附加值
     * @param endLine  行间距倍数
     */
    public BKJFWalletCommonDialogBuilder setContentTextLineSpacing(float startLine, float endLine){
        mContentTv.setLineSpacing(startLine,endLine);
        return this;
    }
    /**
     * Makes the picture visible. reset does not hide it again.
     */
    public BKJFWalletCommonDialogBuilder setImageResource(int imgRes){
        mPictureIv.setVisibility(View.VISIBLE);
        mPictureIv.setImageResource(imgRes);
        return this;
    }

    public BKJFWalletCommonDialogBuilder setLeftCompileBtnClick(View.OnClickListener listener){
        mLeftCompileBtnTv.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置左侧按钮文字颜色
     * @param res (colorRes)
     */
    public BKJFWalletCommonDialogBuilder setLeftCompileBtnTextColor(int res) {
        mLeftCompileBtnTv.setTextColor(activity.getResources().getColor(res));
        return this;
    }

    public void setPhoneClickListener(PhoneClick phoneClickListener) {
        this.mPhoneClick = phoneClickListener;
    }

    public BKJFWalletCommonDialogBuilder setRightCompileBtnClick(View.OnClickListener listener){
        mRightCompileBtnTv.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右侧按钮字体颜色
     * @param res (colorRes)
     */
    public BKJFWalletCommonDialogBuilder setRightCompileBtnTextColor(int res){
        mRightCompileBtnTv.setTextColor(activity.getResources().getColor(res));
        return this;
    }
    public BKJFWalletCommonDialogBuilder setSingleCompileBtnClick(View.OnClickListener listener){
        mSingleCompileBtnTv.setOnClickListener(listener);
        return this;
    }

    /**
     * The size is in raw pixels.
     */
    public BKJFWalletCommonDialogBuilder setTitleTextSize(float Siez){
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Siez);
        return this;
    }
    @Override
    public void show() {
        super.show();
        getWidth();
    }

    /**
     * Non-empty text shows the content view, shrinks the title to the x36 dimension and sets the
     * content padding to x64 top and x58 bottom. Empty or null text only hides the content and
     * leaves the size and padding unchanged.
     */
    public BKJFWalletCommonDialogBuilder withContentText(CharSequence text){
        if(!TextUtils.isEmpty(text)){
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(text);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.x36));
            mContentContainerLl.setPadding(0,(int)activity.getResources().getDimension(R.dimen.x64),0,(int)activity.getResources().getDimension(R.dimen.x58));
        }else{
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Same as withContentText, but sets LinkMovementMethod so ClickableSpans in the text receive
     * taps. The transparent highlight removes the tint shown on a tapped span.
     */
    public BKJFWalletCommonDialogBuilder withContentTextClickable(SpannableString text){
        if(!TextUtils.isEmpty(text)){
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setHighlightColor(Color.TRANSPARENT);
            mContentTv.setText(text);
            mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.x36));
            mContentContainerLl.setPadding(0,(int)activity.getResources().getDimension(R.dimen.x64),0,(int)activity.getResources().getDimension(R.dimen.x58));
        }else{
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }
    public BKJFWalletCommonDialogBuilder withLeftCompileBtnText(CharSequence text){
        // The visibility of the whole two-button row follows this text. Empty text hides the row,
        // right button included. Example: withLeftCompileBtnText("A") followed by
        // withRightCompileBtnText(null) ends with the row hidden.
        toggleView(mMultiCompileBtnLl,text);
        if(!TextUtils.isEmpty(text)){
            mLeftCompileBtnTv.setText(text);
            // The single button and the pair are shown one at a time, so a non-empty label hides
            // the single button.
            mSingleCompileBtnTv.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Removes existing rows first. withMutiplyContainers appends to whatever rows are already
     * there.
     */
    public BKJFWalletCommonDialogBuilder withMultiLineContentContainers(List<String> list) {
        if(mMultiContentContainerLL.getChildCount()>0){
            mMultiContentContainerLL.removeAllViews();
        }
        return  withMutiplyContainers(list);
    }
    /*
    注意：这个方法添加的条目点击无响应，
    需要点击拨号请选择withMutiplyContainer(String allText, String searchText)两个参数的
     */
    public BKJFWalletCommonDialogBuilder withMutiplyContainer(String text){
        if(!TextUtils.isEmpty(text)){
            mMultiContentContainerLL.setVisibility(View.VISIBLE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.x36));
            mContentContainerLl.setPadding(0,(int)activity.getResources().getDimension(R.dimen.x64),0,(int)activity.getResources().getDimension(R.dimen.x58));
            View multiView=LayoutInflater.from(getContext()).inflate(R.layout.bkjf_wallet_common_dialog_container_singleitem,null);
            TextView mTextTv=multiView.findViewById(R.id.bkjf_wallet_common_dialog_multiline_content_container_tv);
            mMultiContentContainerLL.addView(multiView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // The cast relies on the row container's parent in the dialog layout being a
            // LinearLayout.
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)mMultiContentContainerLL.getLayoutParams();
            lp.setMargins((int)activity.getResources().getDimension(R.dimen.x48),(int)activity.getResources().getDimension(R.dimen.x10),(int)activity.getResources().getDimension(R.dimen.x48),0);
                mMultiContentContainerLL.setLayoutParams(lp);
                 LinearLayout.LayoutParams childParams=(LinearLayout.LayoutParams)multiView.getLayoutParams();
                childParams.setMargins(0,(int)activity.getResources().getDimension(R.dimen.x16),0,0);
            multiView.setLayoutParams(childParams);
            mTextTv.setText(text);

        }
        return this;
    }

    /**
     * 注意：两个参数的，点击后拨打searchText中的号码
     * @param allText  search 文字前面的文字
     * @param searchText  search 文字
     */
    public BKJFWalletCommonDialogBuilder withMutiplyContainer(String allText, String searchText){
        if(!TextUtils.isEmpty(allText)  && !TextUtils.isEmpty(searchText)){
            mMultiContentContainerLL.setVisibility(View.VISIBLE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.x36));
            mContentContainerLl.setPadding(0,(int)activity.getResources().getDimension(R.dimen.x64),0,(int)activity.getResources().getDimension(R.dimen.x58));
            View multiView=LayoutInflater.from(getContext()).inflate(R.layout.bkjf_wallet_common_dialog_container_singleitem,null);
            TextView mTextTv=multiView.findViewById(R.id.bkjf_wallet_common_dialog_multiline_content_container_tv);
            mTextTv.setTag(searchText);
            mMultiContentContainerLL.addView(multiView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)mMultiContentContainerLL.getLayoutParams();
            lp.setMargins((int)activity.getResources().getDimension(R.dimen.x48),(int)activity.getResources().getDimension(R.dimen.x10),(int)activity.getResources().getDimension(R.dimen.x48),0);
            mMultiContentContainerLL.setLayoutParams(lp);
            LinearLayout.LayoutParams childParams=(LinearLayout.LayoutParams)multiView.getLayoutParams();
            childParams.setMargins(0,(int)activity.getResources().getDimension(R.dimen.x16),0,0);
            multiView.setLayoutParams(childParams);
            mTextTv.setText(BKWalletStringUtils.matcherSearchTitle(getContext().getResources().getColor(R.color.wallet_color_3072F6), allText + searchText, searchText));
            mTextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds searchText. The PhoneClick callback runs first. Then
                    // CALL_PHONE permission is checked, and if it is granted an ACTION_CALL intent
                    // dials "tel:" followed by searchText. If permission is refused, no call is
                    // placed.
                    if(v.getTag()!=null) {
                        final String phoneString = (String) v.getTag();
                        if (!TextUtils.isEmpty(phoneString)) {
                            if(mPhoneClick!=null){
                                mPhoneClick.phoneClick(v,phoneString);
                            }
                            String[] pstr = {Manifest.permission.CALL_PHONE};
                            BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, pstr, new BKJFWalletPermissionUtils.IPermissionsResult() {
                                @Override
                                public void grantPermissons() {
                                    Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneString));
                                    activity.startActivity(callintent);
                                }

                                @Override
                                public void forbitPermissons() {
                                    BKJFWalletToast.showToast("");
                                }

                            });
                        }
                    }
                }
            });

        }
        return this;
    }
    /**
     * A null list is ignored. An empty list still shows the container and applies the title size
     * and padding, but adds no rows. Each item goes through withMutiplyContainer, so empty items
     * are skipped and items get no click action.
     */
    public BKJFWalletCommonDialogBuilder withMutiplyContainers(List<String> list){
        if(list!=null){
            mMultiContentContainerLL.setVisibility(View.VISIBLE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.x36));
            mContentContainerLl.setPadding(0,(int)activity.getResources().getDimension(R.dimen.x64),0,(int)activity.getResources().getDimension(R.dimen.x58));
            for(String item:list){
                this.withMutiplyContainer(item);
            }
        }
        return this;
    }
    public BKJFWalletCommonDialogBuilder withRightCompileBtnText(CharSequence text){
        // Same row toggling as the left button: this text decides the row's visibility, and a
        // non-empty label hides the single button.
        toggleView(mMultiCompileBtnLl,text);
        if(!TextUtils.isEmpty(text)){
            mRightCompileBtnTv.setText(text);
            mSingleCompileBtnTv.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Non-empty text shows the single button and hides the two-button row. Empty text hides the
     * single button but does not bring the row back.
     */
    public BKJFWalletCommonDialogBuilder withSingleCompileBtnText(CharSequence text){
        if(!TextUtils.isEmpty(text)){
            mSingleCompileBtnTv.setVisibility(View.VISIBLE);
            mSingleCompileBtnTv.setText(text);
            mMultiCompileBtnLl.setVisibility(View.GONE);
        }else{
            mSingleCompileBtnTv.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Non-empty text shows the title and schedules the padding that depends on its line count.
     * Empty text hides the title and schedules nothing.
     */
    public BKJFWalletCommonDialogBuilder withTitleText(CharSequence text){
        if(!TextUtils.isEmpty(text)){
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(text);
            this.setContentStyle();
        }else{
            mTitleTv.setVisibility(View.GONE);
        }
        return this;
    }

}
