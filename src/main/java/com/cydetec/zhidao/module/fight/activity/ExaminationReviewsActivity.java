/*
 * Shows a review of one fight: a header with fight and role info, and a list in which each
 * question becomes a numbered label, the role's question, the user's audio answer and, in
 * best-self mode, an improvement suggestion. The fight detail comes from a JSON intent extra when
 * present, otherwise from the API by fightId, and is cached in userFightDetail for the event
 * handler and the re-fight button. The footer appears only in best-self mode; depending on review
 * and availability state it routes to the submit-success screen or the guide, or shows a dialog.
 * Audio stops in onStop, and uploads are released in onDestroy.
 */
package com.cydetec.zhidao.module.fight.activity;

import app.share.BundleUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.fight.FightQuestionInfo;
import com.cydetec.zhidao.bean.fight.UserFightDetailInfo;
import com.cydetec.zhidao.bean.fight.item.BaseExaminationInfo;
import com.cydetec.zhidao.bean.fight.item.ImprovementSuggestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionNumLabelInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.listview.ObservableListView;
import com.cydetec.zhidao.module.fight.state.QuestionState;
import com.cydetec.zhidao.module.fight.view.ExaminationHeaderView;
import com.cydetec.zhidao.module.fight.view.ExaminationTrainingFooterView;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.audio3.AudioManager2;
import app.base2.BaseActivity;
import app.dialog3.CommonDialog;
import app.event.AnswerEvent;
import app.event.EventBusKt;
import app.repository.ApiRepository;
import app.transfer.UploadManager2;
import fight.exam.adapter.ExaminationAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = "zdapp://zhidao/exam/reviews", desc = "贝经院-带看通关练习")
public class ExaminationReviewsActivity extends BaseActivity implements ExaminationTrainingFooterView.OnFooterClickListener {
    ExaminationAdapter adapter;
    ExaminationHeaderView headerView;
    ObservableListView listView;
    ExaminationTrainingFooterView footerView;
    /**
     * Cached fight detail, set from the intent extra or from a successful API load;
     * examinationAction and onReFight both read it.
     */
    UserFightDetailInfo userFightDetail;
    /**
     * Read from the intent in onCreate and replaced by the role info's fight id when restoring
     * from cached detail.
     */
    int fightId;
    /**
     * Set from the FIGHT_BEST_SELF extra before setupViews and bindQuestions run; it decides
     * footer visibility and whether suggestions are listed.
     */
    boolean bestSelf = false;

    private void initView() {
        listView = findViewById(R.id.list_view);
    }

    private void loadUserFightDetail() {
        setLoading(false);
        ApiRepository.getInstance().getFightDetail(fightId, false, new HttpCallback<UserFightDetailInfo>() {
            @Override
            public void onError(HttpCode code) {
                showNetworkError();
            }

            @Override
            public void onSuccess(UserFightDetailInfo data) {
                // Caches the result before binding, because bindQuestions reads the role's photo
                // URL through userFightDetail, not from its argument.
                userFightDetail = data;
                headerView.bindData(data.getFightInfo(), data.getRoleInfo());
                bindQuestions(data.getQuestions());
                showContent();
            }
        });
    }

    private void loadData() {
        if (userFightDetail == null) {
            //无缓存
            loadUserFightDetail();
        } else {
            // Detail supplied by the intent is bound directly and no request is made.
            restoreFromUserInfo();
        }
    }

    private void bindQuestions(List<FightQuestionInfo> questions) {
        if (questions==null) {
            return;
        }
        List<BaseExaminationInfo> items = new ArrayList<>();
        // The pre-increment below numbers labels from 1, so the first question gets label 1 and
        // the second gets 2.
        int questionNo = 0;
        for (int i = 0; i < questions.size(); ++i) {
            FightQuestionInfo questionInfo = questions.get(i);
            // Each question adds three or four entries in order: label, role question, audio
            // answer, then the suggestion only if one exists and bestSelf is true; two questions
            // without suggestions give six items.
            items.add(new QuestionNumLabelInfo(++questionNo));
            QuestionInfo roleQuestionInfo = questionInfo.toLeftQuestionInfo();
            roleQuestionInfo.setAvatarUrl(userFightDetail.getRoleInfo().getPhotoUrl());
            roleQuestionInfo.setState(QuestionState.SUCCESS);
            items.add(roleQuestionInfo);
            items.add(questionInfo.toRightAudioAnswerInfo());
            ImprovementSuggestionInfo improvementSuggestion = questionInfo.toImprovementSuggestionInfo();
            if (improvementSuggestion != null && bestSelf) {
                items.add(improvementSuggestion);
            }
        }
        adapter.setItems(items);
    }

    private void setupViews() {
        adapter = new ExaminationAdapter(this);
        headerView = new ExaminationHeaderView(this);
        headerView.hidePlaceHolder();
        footerView = new ExaminationTrainingFooterView(this);
        footerView.setOnFooterClickListener(this);
        footerView.setVisibility(bestSelf ? View.VISIBLE : View.GONE);
        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    private void restoreFromUserInfo() {
        // Overrides the intent's fightId with the cached role's id, so a later retry loads the
        // same fight that is displayed.
        fightId = userFightDetail.getRoleInfo().getFightId();
        headerView.bindData(userFightDetail.getFightInfo(), userFightDetail.getRoleInfo());
        bindQuestions(userFightDetail.getQuestions());
    }

    @Override
    public void onRetryClick() {
        loadUserFightDetail();
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle defaultTitleBarStyle) {
        defaultTitleBarStyle.setTitleTextView("带看通关练习");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examinationAction(AnswerEvent answerEvent) {
        // Id 3 adds one attempt to the cached fight count and sets its status to 0, so 2 becomes
        // 3; id 7 only redraws the list; other ids are ignored.
        switch (answerEvent.getQuestionId()) {
            case 3: {
                int fightCount = userFightDetail.getFightInfo().getUserFightCount();
                userFightDetail.getFightInfo().setUserFightCount(1 + fightCount);
                userFightDetail.getFightInfo().setStatus(0);
            }
            break;
            case 7: {
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onReFight() {
        // Checked first, so a fight still in review always opens the submit-success screen even
        // when another attempt would be allowed.
        if (userFightDetail.getFightInfo().isInReview()) {
            routeToPath("zdapp://zhidao/exam/submit_success").navigate(this);
            return;
        }
        if (userFightDetail.getFightInfo().isCanFight()) {
            Bundle data = new Bundle();
            // The guide receives the fight id from the cached role info, not from the fightId
            // field.
            data.putInt("fightId", userFightDetail.getRoleInfo().getFightId());
            routeToPath("zdapp://zhidao/exam/guide").with(data).navigate(this);
        } else {
            // The message is formatted with the default locale and includes the fight's name and
            // its available attempt count; both buttons only close the dialog.
            new CommonDialog.Builder(this)
                    .setTitle2("提示")
                    .setContent(String.format(Locale.getDefault(), "%s 暂时只有%d次闯关机会哦，若再次开放，我们会第一时间通知您", userFightDetail.getFightInfo().getName(), userFightDetail.getFightInfo().getUserFightAvailableCount()))
                    .setCancelButton("", null)
                    .setConfirmButton("知道了", null)
                    .create()
                    .show();
        }
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fightId = BundleUtil.getInt(getIntent().getExtras(), 0, "fightId");
        // Best-self mode defaults to off when the extra is absent.
        bestSelf = getIntent().getBooleanExtra("FIGHT_BEST_SELF", false);
        setContentView(R.layout.activity_examination_reviews);
        // Paired with unregister in onDestroy.
        EventBusKt.register(this);
        if (!bestSelf) {
            defaultTitleBarStyle.setTitleTextView("优秀通关练习");
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("fight_user_info")) {
                // A JSON copy of the detail, parsed with the shared Gson instance, lets loadData
                // skip the network request.
                userFightDetail = GsonUtil.getGson().fromJson(intent.getStringExtra("fight_user_info"), UserFightDetailInfo.class);
            }
        }
        // Order matters: the list view must be found before setupViews attaches to it, and the
        // adapter and header must exist before loadData binds into them.
        initView();
        setupViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager2.getInstance().release();
        EventBusKt.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
        AudioManager2.getInstance().stopPlayback();
    }
}
