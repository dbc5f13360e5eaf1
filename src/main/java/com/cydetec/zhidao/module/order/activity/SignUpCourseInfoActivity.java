/*
 * Shows an offline course that arrives as JSON and signs the current user up for it. onCreate
 * inflates the layout, parses the course_detail_offline extra into a SignUpInfo, binds the views
 * and then fills them; showCourseInfo closes the page when no course was parsed. The submit button
 * calls the sign-up API, and the returned sign status picks the outcome. Success refreshes offline
 * course lists and opens the result page, a full course or an existing sign-up disables submit,
 * and an unapproved order offers a jump to its detail page.
 */
package com.cydetec.zhidao.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.ui.DebouncedClickListener;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.image2.ImageLoader2;
import app.image.url.ImageUrlManager;
import app.repository.ApiRepository;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeUtils2;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.order.SignUpInfo;
import com.cydetec.zhidao.bean.order.SignUpOfflineCourseResponseInfo;
import com.cydetec.zhidao.common.imagerule.ImagePathType;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 填写报名信息
 */
@Route(value = "zdapp://zhidao/order/sign_up", desc = "贝经院-课程报名信息")
public class SignUpCourseInfoActivity extends BaseActivity {
    /**
     * 课程信息
     */
    SignUpInfo courseInfo;

    /**
     * 课程封面
     */
    ImageView courseImage;
    /**
     * 标题
     */
    TextView courseTitleText;
    /**
     * 姓名
     */
    TextView enterNameText;
    /**
     * 地址
     */
    TextView courseAddressText;
    /**
     * 课程时间
     */
    TextView courseTimeText;
    /**
     * 适合人群
     */
    TextView suitablePeopleText;
    /**
     * 提交
     */
    TextView submitText;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("报名信息");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sign_up_course_info);
        Intent intent = getIntent();
        // The extra is optional; without it courseInfo stays null and showCourseInfo finishes the
        // page. Gson throws on malformed JSON rather than returning null.
        if (intent != null && intent.hasExtra("course_detail_offline")) {
            courseInfo = GsonUtil.getGson().fromJson(intent.getStringExtra("course_detail_offline"), SignUpInfo.class);
        }

        // initView must run before showCourseInfo, which writes into the views it looks up.
        initView();

        showCourseInfo();
    }

    private void initView() {
        courseImage = findViewById(R.id.image_course);
        courseTitleText = findViewById(R.id.text_course_title);
        enterNameText = findViewById(R.id.text_enter_name);
        courseAddressText = findViewById(R.id.text_course_address);
        courseTimeText = findViewById(R.id.text_course_time);
        suitablePeopleText = findViewById(R.id.text_suitable_people);
        submitText = findViewById(R.id.text_submit);
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {

                signUpCourse();
            }
        });
    }


    private void showCourseInfo() {
        if (courseInfo == null) {
            ToastUtil.showToast("当前课程为空");
            finish();
            return;
        }
        courseTitleText.setText(courseInfo.getCourseTitle());
        // The name field shows the signed-in account's phone, not a value from the course.
        enterNameText.setText(AccountManager.getInstance2().getPhone());
        courseAddressText.setText("地点：" + courseInfo.getCoursePlace());
        suitablePeopleText.setText(courseInfo.getSuitable());

        loadCourseImage(courseInfo.getCourseImageUrl());
        // The begin time is a long, formatted by setCourseTime with a fixed pattern.
        setCourseTime(courseInfo.getCourseBeginTime());
    }

    /**
     * 报名
     */
    private void signUpCourse() {
        // The loading state is shown before the request, and both callbacks return to the content
        // state before acting on the result.
        showLoading();
        /**
         *
         * 1. 报名成功
         * 2. 名额已满
         * 3. 有未完成订单
         * 4. 报过名
         */
        ApiRepository.getInstance().getOfflineCourseSignUp(courseInfo.getId(), new HttpCallback2<SignUpOfflineCourseResponseInfo>() {
            @Override
            public void onError(HttpCode httpCode) {
                showContent();
                ToastUtil.showToast("网络异常");
            }

            @Override
            public void onSuccess(SignUpOfflineCourseResponseInfo signUpOfflineCourseResponseInfo) {
                showContent();
                // Status 1 is success, 2 no places left, 3 an unapproved order exists, and 4
                // already signed up; any other value only hides the loading state.
                switch (signUpOfflineCourseResponseInfo.getSignStatus()) {
                    case 1:
                        ToastUtil.showToast("报名成功");
                        // Posts offline_course_refresh before leaving, the same event
                        // PayCenterActivity posts for offline orders.
                        MediaEvent message = new MediaEvent("offline_course_refresh");
                        EventBusKt.postEvent(message);
                        Intent intent = new Intent(SignUpCourseInfoActivity.this, SignUpCourseResultActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        ToastUtil.showToast("哎呀手慢了，最后一个名额刚刚被抢光了~");
                        // Submit is disabled for statuses 2 and 4, so the same request cannot be
                        // sent again from this page.
                        submitText.setEnabled(false);
                        break;
                    case 3:
                        showUnapprovedOrderDialog(signUpOfflineCourseResponseInfo.getOrderId());
                        break;
                    case 4:
                        ToastUtil.showToast("已经报过名");
                        submitText.setEnabled(false);
                        break;
                }
            }
        });

    }

    /**
     * Cancel closes this page; confirm opens order detail for the given order id and also closes
     * it.
     */
    private void showUnapprovedOrderDialog(long orderIdString) {
        new CommonDialog.Builder(this)
                .setTitle2("无法报名")
                .setContent("您已经存在一个审核未通过的订单")
                .setCancelButton("取消", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .setConfirmButton("查看订单", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putLong("orderId", orderIdString);
                        routeToPath("zdapp://zhidao/order/detail").with(bundle).navigate(SignUpCourseInfoActivity.this);
                        finish();
                    }
                }).create().show();
    }

    private void loadCourseImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // A non-empty URL is converted to the MIDDLE card size and loaded with the placeholder
            // shown while loading and on error; an empty URL sets the placeholder directly.
            String url = ImageUrlManager.getInstance().toCardUrl(ImagePathType.MIDDLE, imageUrl);
            ImageLoader2.loadImageWithRadiusPlaceholder(hostContext, url, R.drawable.icon_placeholder, R.drawable.icon_placeholder, courseImage, 2);
        } else {
            courseImage.setImageResource(R.drawable.icon_placeholder);
        }
    }

    private void setCourseTime(long time) {
        // A new formatter is built on each call; the pattern gives a four-digit year, two-digit
        // month and day, and 24-hour hour and minute in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        courseTimeText.setText("时间：" + TimeUtils2.formatTime(time, sdf));
    }

}
