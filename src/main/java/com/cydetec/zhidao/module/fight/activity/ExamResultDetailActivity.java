/*
 * Shows the result of one exam attempt and lets the user share it or open its review page. The
 * request for the attempt detail uses the fightId extra, and the result fills the avatar, name,
 * star rating, level phrase, comment and beaten-percentage text. Control goes onCreate → initView
 * → loadFightDetail, whose success callback stores fightDetail and calls bindResultInfo;
 * onRetryClick repeats the request after a network error. fightDetail is shared state read by the
 * binding, both share bitmaps and openReviews. The FIGHT_NEED_SHARE extra defaults to true: when
 * false it hides the share button, it is inverted for the detail request, and it is forwarded to
 * the review page.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.fight.FightBestResultInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.MyRatingBar;
import com.cydetec.zhidao.event.HomeEvent;
import com.cydetec.zhidao.module.fight.view.ExamResultShareView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import app.base2.BaseActivity;
import app.event.AnswerEvent;
import app.event.EventBusKt;
import app.image2.ImageLoader2;
import app.repository.ApiRepository;
import app.share.BundleUtil;
import app.share.WeChatShareHelper;

/**
 * Description：贝经院-考试结果详情
 */
@Route(desc = "贝经院-考试结果详情(点评)", value = {
        "zdapp://zhidao/exam/result",
        "zhidao://zhidaovip.com/exam/result"
})
public class ExamResultDetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView headerImage;
    TextView userNameView;
    ImageView backButton;
    ImageView shareButton;
    MyRatingBar ratingBar;
    TextView levelView;
    TextView rateView;
    TextView contentView;
    TextView seeDetailView;
    View headerLayout;

    // Null until the detail request succeeds; only the success callback assigns it.
    UserFightDetailInfo fightDetail;
    WeChatShareHelper shareHelper;
    // Attempt id from the launching extras; a request is sent only when it is greater than -1.
    int fightId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);

        // Read before initView, because initView triggers loadFightDetail, which needs the id.
        fightId = BundleUtil.getInt(getIntent().getExtras(), 0, "fightId");

        shareHelper = new WeChatShareHelper(this);

        initView();

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any share dialog still open so it does not outlive the activity window.
        shareHelper.dismissDialogs();
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void onRetryClick() {
        loadFightDetail();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.image_back) {
            onBackPressed();
        } else if (id == R.id.image_share) {
            shareResult();
        } else if (id == R.id.tv_see_detail) {
            // 路由跳转考试复盘
            openReviews();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        headerImage = findViewById(R.id.image_header);
        userNameView = findViewById(R.id.tv_user_name);
        backButton = findViewById(R.id.image_back);
        shareButton = findViewById(R.id.image_share);
        ratingBar = findViewById(R.id.ratingbar);
        levelView = findViewById(R.id.tv_level);
        rateView = findViewById(R.id.tv_rate);
        contentView = findViewById(R.id.tv_content);
        seeDetailView = findViewById(R.id.tv_see_detail);
        headerLayout = findViewById(R.id.rl_header);

        // The button stays visible unless the caller explicitly passes false.
        boolean needShare = getIntent().getBooleanExtra("FIGHT_NEED_SHARE", true);
        if (!needShare) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        loadFightDetail();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seeDetailView.setOnClickListener(this);
    }

    /**
     * 加载考试结果数据
     */
    private void loadFightDetail() {
        if (fightId > -1) {
            showLoading();
            // Same extra as in initView; the request sends its negation, so the default true sends
            // false.
            boolean fightBestSelf = getIntent().getBooleanExtra("FIGHT_NEED_SHARE", true);
            ApiRepository repository = ApiRepository.getInstance();
            repository.getFightDetail(fightId, !fightBestSelf, new HttpCallback2<UserFightDetailInfo>() {
                @Override
                public void onSuccess(final UserFightDetailInfo result) {
                    // On success the loading state gives way to content, and two events go out: an
                    // unread-message refresh for the home page and AnswerEvent 5 carrying this
                    // attempt's id. Only then is the result stored and bound.
                    showContent();
                    // 设置首页未读小红点
                    EventBusKt.postEvent(new HomeEvent(HomeEvent.EventType.GetUnReadMsg));
                    EventBusKt.postEvent(new AnswerEvent(5, fightId));

                    fightDetail = result;
                    bindResultInfo();
                }

                @Override
                public void onFailure(HttpCode httpCode) {
                    // The error state's retry action calls onRetryClick, which repeats this
                    // request.
                    showNetworkError();
                }
            });
        }
    }

    /**
     * 绑定考试结果
     */
    private void bindResultInfo() {
        // Returns without touching any view when the response has no best-result block, leaving
        // the layout defaults in place.
        if (fightDetail == null || fightDetail.getFightBestResultInfo() == null) {
            return;
        }

        FightBestResultInfo resultInfo = fightDetail.getFightBestResultInfo();
        // Keeps the layout's placeholder name when the server sends an empty or null name.
        if (!TextUtils.isEmpty(resultInfo.getName())) {
            userNameView.setText(resultInfo.getName());
        }
        ImageLoader2.loadAvatar(hostContext,
                resultInfo.getPhotoUrl(),
                R.mipmap.icon_user_avatar_default,
                R.mipmap.icon_user_avatar_default,
                headerImage);
        ratingBar.setRating(resultInfo.getScore(), true);
        // The percent sign is appended to the argument rather than written in the format string,
        // so String.format only sees %s; a percent of 85 shows as 85% inside the beaten-percentage
        // sentence below.
        levelView.setText(fightDetail.getFightBestResultInfo().getPhrase());
        // 点评
        contentView.setText(resultInfo.getComment());
        // 击败百分比
        rateView.setText(String.format("击败了%s的经纪人", (resultInfo.getPercent() + "%")));
    }


    private void shareResult() {
        // The dialog previews a clip bitmap built now, while the full share bitmap is rendered
        // only when a target is picked. The boolean is false for the chat target and true for the
        // moments target.
        shareHelper.showImageShareDialog(createClipBitmap(), new WeChatShareHelper.ShareListener() {
            @Override
            public void onWeChatShare() {
                shareHelper.sendImage(false, createShareBitmap());
            }

            @Override
            public void onCircleShare() {
                shareHelper.sendImage(true, createShareBitmap());
            }
        });
    }

    // Builds an off-screen share view from fightDetail and a snapshot of the header avatar, lays
    // it out at screen size, and returns its clip image for the dialog preview.
    private Bitmap createClipBitmap() {
        ExamResultShareView examResultShareView = new ExamResultShareView(this);
        examResultShareView.bindResult(fightDetail, captureView(headerImage));
        examResultShareView.measureAndLayout(ScreenUtil2.getScreenWidth(), ScreenUtil2.getScreenHeight());

        return examResultShareView.getClipBitmap();
    }

    // Same construction as createClipBitmap but returns the full captured image; each call builds
    // a new view, so every share reflects the current avatar and data.
    private Bitmap createShareBitmap() {
        ExamResultShareView examResultShareView = new ExamResultShareView(this);
        // 绑定数据
        examResultShareView.bindResult(fightDetail, captureView(headerImage));
        // 生成图片
        examResultShareView.measureAndLayout(ScreenUtil2.getScreenWidth(), ScreenUtil2.getScreenHeight());
        return examResultShareView.captureBitmap();
    }

    private Bitmap captureView(View view) {
        // The view must already be laid out with non-zero width and height, because
        // Bitmap.createBitmap rejects zero dimensions.
        Bitmap cacheBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBmp);
        view.draw(canvas);
        return cacheBmp;
    }

    /**
     * 查看复盘数据
     */
    private void openReviews() {
        // Forwards the share extra under another key, with the loaded detail as JSON under
        // fight_user_info.
        boolean isBestSelf = getIntent().getBooleanExtra("FIGHT_NEED_SHARE", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FIGHT_BEST_SELF", isBestSelf);
        String fightDetail = GsonUtil.getGson().toJson(this.fightDetail);
        bundle.putString("fight_user_info", fightDetail);
        routeToPath("zdapp://zhidao/exam/reviews")
                .with(bundle)
                .navigate(this);
    }
}
