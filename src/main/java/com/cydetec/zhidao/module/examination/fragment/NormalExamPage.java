package com.cydetec.zhidao.module.examination.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.examination.ExamSubmitItem;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.bean.examination.NormalExamQuestionInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.AnswerCardPopup;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.examination.helper.ExamTimeFormatter;
import com.cydetec.zhidao.module.examination.helper.ExamTimerHelper;
import com.cydetec.zhidao.module.examination.helper.NormalExamStore;
import com.cydetec.zhidao.module.examination.view.ExamCaseView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.exam.adapter.LearnQuestionAdapter2;
import app.ui3.BaseListAdapter;
import app.image2.ImageLoader2;
import app.dialog3.CommonDialog;
import app.exam.view.NormalExamView;
import app.image.ImageLoadListener;
import app.imageloader.ImageLoaderFacade;
import app.share.ClickUtil;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import app.tracking.EventTracker;
import app.ui2.MainThreadTasks;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 正常的试卷页
 */

public class NormalExamPage extends Fragment
        implements View.OnClickListener, LinearLayoutListView.OnItemClickListener,
        FlipPageView.FlipPageListener, ExamCaseView.CaseListener,
        MainThreadTasks.CountdownListener, ExamTimerHelper.ForegroundListener {

    /**
     * Key under which NormalExamStore keeps this exam's start time, answers and background runs,
     * and the id sent in the times-up request; read from arguments or saved state in onCreate.
     */
    private int examId;

    /**
     * A value of -1 switches the countdown off (see onCreateView); any other value feeds
     * remainingTimeMs.
     */
    private int examTimeMinutes;

    /**
     * One entry per flip page; a case entry carries several sub-questions in
     * getLearnQuestionV1List. Rebuilt from JSON in onCreate after recreation.
     */
    private List<NormalExamQuestionInfo> examPages;

    /**
     * Flattened question sequence; a position here is the question number shown in the header, the
     * answer card and the submitted JSON order.
     */
    private List<LearnQuestionInfo> questionList;

    /**
     * 1000 selects answering mode everywhere in this class; any other value is review mode, and
     * 10001 additionally skips answer validation in onClick.
     */
    private int pageType;

    /**
     * Ordinals for the type hint title; the index is the position of a type in typeCountMap, so
     * there are labels for ten distinct types.
     */
    private List<String> chineseNumerals = Arrays.asList("一", "二", "三", "四", "五", "六", "七", "八", "九", "十");

    /**
     * Bound in onViewCreated; every pager refresh needs the view to exist first.
     */
    private FlipPageView flipPageView;

    /**
     * The host activity, cast in onActivityCreated; receives submissions, feedback clicks and
     * loading calls.
     */
    private NormalExamView examListener;

    /**
     * The most recently attached case view, used by actionNext to step within a case.
     */
    private ExamCaseView examCaseView;

    private ProgressBar progressBar;

    /**
     * Answer card, created lazily on first showPopup and reused afterwards.
     */
    private AnswerCardPopup questionPopup;

    /**
     * One slot per DialogPriority level: hintDialog is HINT, commonDialog is COMMON, forceDialog
     * is FORCE.
     */
    private Dialog hintDialog, forceDialog, commonDialog;

    /**
     * Index into examPages (the page), not into questionList; getQuestionIndex converts it.
     */
    private int currentIndex;

    /**
     * Background absence longer than this forces submission; 30000 ms by default, replaced by
     * setTimeLimits.
     */
    private int singleRunLimitMs = 30000;

    /**
     * Background absence longer than this (but within singleRunLimitMs) counts as one background
     * run; shorter absences are ignored.
     */
    private int runIntervalLimitMs = 5000;

    /**
     * Server time at which the background state was detected, compared on return to the
     * foreground.
     */
    private long leaveTimeMs;

    /**
     * Three-state latch for background polling: null means foreground, true means a background
     * entry was reported, so onForegroundChanged fires once per transition rather than on every
     * tick.
     */
    private Boolean foregroundFlag;

    /**
     * Kept so onDestroy can cancel a pending times-up request.
     */
    private Call<Integer> timesUpCall;

    private boolean timerEnabled = true;

    /**
     * Server time when this exam was first started, persisted in NormalExamStore so the countdown
     * continues across restarts; the base for remaining and elapsed time.
     */
    private long examStartMs = 0;

    /**
     * Server time when checkStartExam last ran; submitExam measures shortestTime from here.
     */
    private long pausedAtMs = 0;

    /**
     * Raw bounds from the arguments; endTimeRaw above 0 acts as a hard server-time deadline in
     * onTick, while startTimeRaw is only saved and restored.
     */
    private long startTimeRaw = -1, endTimeRaw = -1;

    /**
     * Number of counted background runs that only warn; 0 or less turns all background checks off.
     */
    private int backgroundLimit = 3;

    /**
     * Counted background runs so far, restored from NormalExamStore in checkStartExam and saved
     * after each counted run.
     */
    private int backgroundCount = 0;

    /**
     * Whether review mode lists the correct option letters.
     */
    private boolean showRightAnswer;

    /**
     * 允许提交的最短时间(s)
     */
    private int shortestTime = -1;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView so foreground callbacks
     * stop with the view.
     */
    private ExamTimerHelper timerHelper = new ExamTimerHelper();

    /**
     * Type id (as a string) to number of pages of that type; insertion order fixes the hint
     * ordinal, and a count of 0 means its hint was already shown.
     */
    private Map<String, Integer> typeCountMap = new LinkedHashMap<>();

    /**
     * Question id to the examPages index holding it; several ids map to one page for case pages.
     */
    private SparseArray<Integer> questionIndexMap = new SparseArray<>();

    /**
     * 当前pager对应的题目
     */
    private SparseArray<Integer> caseSubIndexMap = new SparseArray<>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup comes from arguments or saved state.
     */
    public NormalExamPage() {
    }

    /**
     * The two layouts carry different controls, so each branch only looks up ids that exist in the
     * layout chosen by onCreateView; looking up the other set would give null.
     */
    private void bindClicks(View rootView) {
        rootView.findViewById(R.id.nep_page_index).setOnClickListener(this);
        rootView.findViewById(R.id.nep_action).setOnClickListener(this);

        if (pageType == 1000) {
            rootView.findViewById(R.id.nep_check_submit).setOnClickListener(this);
            rootView.findViewById(R.id.ep_pause).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.nep_back).setOnClickListener(this);
        }
    }

    /**
     * Background tracking in onTick and checkStartExam is skipped entirely when this is false.
     */
    private boolean hasBackgroundLimit() {
        return backgroundLimit > 0;
    }

    /**
     * 是否是案例题
     *
     * @param typeCateId 题目的类型，具体看ExamItemType
     * @return true or false
     */
    private boolean isCaseType(int typeCateId) {
        return typeCateId == ExamItemType.CASE.getValue();
    }

    private boolean isExamPagesEmpty() {
        return examPages == null
                || examPages.isEmpty();
    }

    /**
     * 打开试卷页面
     */
    public void startExam(List<NormalExamQuestionInfo> pages) {
        // Null or empty input leaves any current exam untouched.
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // Records or restores the start time and starts the timer; it may instead show a
        // forced-submit dialog, and its result is not used here, so the pages are still bound
        // behind that dialog.
        checkStartExam();
        // Filtering has to happen before setQuestions and binding, because bindPage reads the
        // first and last sub-question of every case page.
        examPages = filterQuestions(pages);
        setQuestions(examPages);

        EventTracker.getInstance().track("EXAM_BUG_TRACE","INFO","startExam");

        // updatePager must run before updateHeader so the pager shows currentIndex when the header
        // reads it.
        updatePager(examPages);
        updateHeader();
    }

    /**
     * 设置题目数据
     */
    private void setQuestions(@NonNull List<NormalExamQuestionInfo> pages) {
        // The list is reused rather than replaced; questionIndexMap and typeCountMap are not
        // cleared here, resetExam does that.
        if (questionList == null) {
            questionList = new ArrayList<>();
        } else {
            questionList.clear();
        }
        for (int i = 0; i < pages.size(); i++) {
            NormalExamQuestionInfo info = pages.get(i);
            // Case sub-questions are added one by one, all mapped to the case's page index.
            // Example: pages [single, case with 3 subs, true/false] give 5 questions with page
            // indexes 0, 1, 1, 1, 2.
            if (isCaseType(info.getTypeCateId())) {
                List<LearnQuestionInfo> questions = info.getLearnQuestionV1List();
                for (int j = 0; j < questions.size(); j++) {
                    LearnQuestionInfo item = questions.get(j);
                    questionList.add(item);
                    questionIndexMap.put(item.getId(), i);
                }
            } else {
                questionList.add(info);
                questionIndexMap.put(info.getId(), i);
            }
            // Counted once per page, so a case page counts as one CASE entry regardless of how
            // many sub-questions it holds.
            countType(info.getTypeCateId());//记录每道题目的类型
        }

        // Answering mode copies any answers saved in NormalExamStore onto the freshly built
        // questions, so the progress bar reflects them immediately.
        if (getPageType() == 1000) {
            NormalExamStore.getInstance().markUserAnswers(examId, questionList);
            updateProgress();
        }
    }

    /**
     * Fills up to five fixed ImageViews; URLs beyond the fifth are ignored, and each view is shown
     * only once its image has loaded and converted to a bitmap.
     */
    private void loadCasePics(View pageView, List<String> urls) {
        if (pageView == null || CollectionUtil.isEmpty(urls)) {
            return;
        }
        // Width available is the screen width minus a 16dp margin on each side; the height cap is
        // that width times 0.69970846.
        int avaiableWidth = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(16) * 2;
        final int maxImgHeight = (int) (avaiableWidth * 0.69970846F);
        final ImageView[] views = new ImageView[]{
                pageView.findViewById(R.id.iv_pic_1),
                pageView.findViewById(R.id.iv_pic_2),
                pageView.findViewById(R.id.iv_pic_3),
                pageView.findViewById(R.id.iv_pic_4),
                pageView.findViewById(R.id.iv_pic_5)
        };
        int j = Math.min(views.length, urls.size());
        for (int i = 0; i < j; i++) {
            final ImageView imageView = views[i];
            ImageLoaderFacade
                    .newRequest(getContext())
                    .load(urls.get(i))
                    .listener(new ImageLoadListener() {
                @Override
                public boolean onLoadResource(Drawable resource, String url) {
                    // Skipped when the fragment has been detached by the time the load finishes,
                    // so no detached views are resized.
                    if (resource != null && !isDetached()) {
                        Bitmap bitmap = ImageLoader2.drawableToBitmap(resource);
                        if (bitmap != null) {
                            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
                            int realWidth = avaiableWidth;
                            int realHeight = maxImgHeight;
                            // Flatter images fill the width, taller ones fill the capped height.
                            // Example: 1000 px wide, cap 699 px; an 800x400 image (ratio 0.5)
                            // becomes 1000x500, a 400x800 image (ratio 2) becomes 349x699.
                            if (ratio <= 0.69970846F) {
                                realHeight = (int) (realWidth * ratio);
                            } else {
                                realWidth = (int) (realHeight / ratio);
                            }
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = realWidth;
                            layoutParams.height = realHeight;
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onLoadError(Exception exception, String url) {
                    return false;
                }
            }).start();
        }
    }

    private void updatePager(List<NormalExamQuestionInfo> pages) {
        // flipPageView only exists after onViewCreated, hence the getView check.
        if ((pages == null) || (getView() == null)) {
            return;
        }
        // The page count is set before the current page so currentIndex is within range when
        // applied.
        flipPageView.setPageCount(getPageCount());
        flipPageView.setCurrentPage(currentIndex);
    }

    /**
     * 更新右上角标志，题型的提示
     */
    private void updateHeader() {
        if (examPages == null || getView() == null) {
            return;
        }
        TextView indexNum = getView().findViewById(R.id.nep_page_index_num);
        final int itemCount = getItemCount();
        // The counter shows the question number, not the page number; on a case page it follows
        // the current sub-question. Example: 5 questions, case page holding questions 2 to 4,
        // sub-index 1 gives "3/5".
        final int itemIndex = getQuestionIndex(currentIndex) + 1;
        indexNum.setText(itemIndex + "/" + itemCount);

        // In answering mode the action button reads "提交" on the last question and "确定" otherwise;
        // in review mode it is hidden on the last question.
        if (getPageType() == 1000) {
            TextView action = getView().findViewById(R.id.nep_action);
            action.setVisibility(View.VISIBLE);
            if (getQuestionIndex(currentIndex) == getItemCount() - 1) {
                action.setText("提交");
            } else {
                action.setText("确定");
            }
        } else {
            getView().findViewById(R.id.nep_action).setVisibility(
                    getQuestionIndex(currentIndex) == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        // Called on every header refresh, but showTypeHint only opens a hint while the type's
        // count is non-zero.
        showTypeHint(examPages.get(this.currentIndex).getTypeCateId());

        examListener.showExamLoading();
    }

    private int getPageCount() {
        // With no pages, Integer.MAX_VALUE keeps index comparisons from treating any position as
        // the last one.
        return examPages != null ? examPages.size() : Integer.MAX_VALUE;
    }

    private int getItemCount() {
        return questionList != null ? questionList.size() : Integer.MAX_VALUE;
    }

    /**
     * 将题目数据绑定到页面
     */
    private void bindPage(View pageView, int index) {
        // A null view means "rebind the page currently shown".
        if (pageView == null)
            pageView = flipPageView.getCurPageView();
        if (examPages == null || pageView == null)
            return;
        NormalExamQuestionInfo examQuestionV1 = examPages.get(index);
        View page = pageView.findViewById(R.id.nep_page);
        View casePage = pageView.findViewById(R.id.nep_case_page);
        TextView typeTv = pageView.findViewById(R.id.nep_type);
        TextView tf = pageView.findViewById(R.id.nep_tf);
        TextView subjectTv = pageView.findViewById(R.id.nep_subject);
        TextView caseSubjectTv = pageView.findViewById(R.id.nep_case_subject);
        TextView caseTitleTv = pageView.findViewById(R.id.nep_case_title);
        LinearLayoutListView questionsLv = pageView.findViewById(R.id.nep_questions);

        //设置题目
        if (isCaseType(examQuestionV1.getTypeCateId())) {
            tf.setVisibility(View.GONE);
            page.setVisibility(View.GONE);
            casePage.setVisibility(View.VISIBLE);
            List<LearnQuestionInfo> cases = examQuestionV1.getLearnQuestionV1List();
            LearnQuestionInfo startCase = cases.get(0);
            LearnQuestionInfo endCase = cases.get(cases.size() - 1);
            // The title range uses the 1-based questionList positions of the first and last
            // sub-question. Example: sub-questions at positions 4 to 6 give "回答5-7题".
            int from = questionList.indexOf(startCase) + 1;
            int to = questionList.indexOf(endCase) + 1;
            caseTitleTv.setText(new StringBuilder().append("阅读下面案例，回答" + from + "-" + to + "题").toString());
            caseSubjectTv.setText(examQuestionV1.getTitle());
            //加载图片
            loadCasePics(casePage, examQuestionV1.getPics());
        } else {
            tf.setVisibility(View.GONE);
            page.setVisibility(View.VISIBLE);
            casePage.setVisibility(View.GONE);
            //设置题目分数
            DecimalFormat df = new DecimalFormat("#.#");
            String score = "(" + df.format(examQuestionV1.getScore() / 10f) + "分) ";
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_0f88ee));//设置颜色
            SpannableString spannableString = new SpannableString(score + examQuestionV1.getTitle());
            spannableString.setSpan(colorSpan, 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            subjectTv.setText(spannableString);
            typeTv.setText(ExamItemType.getTypeName(examQuestionV1.getTypeCateId()));
            BaseListAdapter adapter;
            // The adapter survives page recycling and is reused; mode 1 is for answering, 2 for
            // review.
            if (questionsLv.getAdapter() == null) {
                adapter = new LearnQuestionAdapter2(getContext(), getPageType() == 1000 ? 1 : 2);
                questionsLv.setAdapter(adapter);
            } else {
                adapter = (LearnQuestionAdapter2) questionsLv.getAdapter();
            }
            //设置题目选项
            questionsLv.setOnItemClickListener(getPageType() == 1000 ? this : null);
            // The adapter receives the question's own option objects, so flags toggled in
            // onItemClick show after notifyDataSetChanged.
            adapter.replaceItems(examQuestionV1.getLearnQuestionItemV1List(), true);
            questionsLv.notifyDataSetChanged();
        }
        bindAnalysis(pageView, examQuestionV1);

        bindFeedback(pageView, examQuestionV1.getId());
    }

    /**
     * 绑定解析，答案，正确率
     */
    private void bindAnalysis(View pageView, NormalExamQuestionInfo examQuestionV1) {
        View ancontainer = pageView.findViewById(R.id.nep_analysis_container);
        // Answering mode never shows analysis; case pages in review mode leave the container as
        // the layout has it.
        if (getPageType() == 1000) {
            ancontainer.setVisibility(View.GONE);
        } else if (isCaseType(examQuestionV1.getTypeCateId())) {
            return;
        } else {
            ancontainer.setVisibility(View.VISIBLE);
            List<LearnQuestionItemInfo> choiceList = examQuestionV1.getLearnQuestionItemV1List();
            // nep_tf is the wrong-answer marker, visible only when isAnswerCorrect fails.
            pageView.findViewById(R.id.nep_tf)
                    .setVisibility(isAnswerCorrect(examQuestionV1.getLearnQuestionItemV1List()) ? View.GONE : View.VISIBLE);
            LinearLayout rightContainer = pageView.findViewById(R.id.nep_right);
            if (showRightAnswer) {
                rightContainer.setVisibility(View.VISIBLE);
                TextView rightAnswerText = pageView.findViewById(R.id.nep_right_answer);
                StringBuilder builder = new StringBuilder();
                // Option position maps to a letter: position 0 is A, 2 is C, so right options at
                // positions 0 and 2 read "AC".
                for (int i = 0; i < choiceList.size(); i++) {
                    if (choiceList.get(i).isRightAnswer()) {
                        builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                    }
                }
                rightAnswerText.setText(builder.toString());
            } else {
                rightContainer.setVisibility(View.GONE);
            }
            TextView myAnswerText = pageView.findViewById(R.id.nep_my_answer);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < choiceList.size(); i++) {
                if (choiceList.get(i).isUserAnswer()) {
                    builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                }
            }
            // No selected option reads "未作答".
            myAnswerText.setText(TextUtils.isEmpty(builder.toString()) ? "未作答" : builder.toString());
            TextView analysis = pageView.findViewById(R.id.nep_analysis);
            analysis.setText("解析：" + examQuestionV1.getAnalysis());
            TextView analysisOthers = pageView.findViewById(R.id.nep_analysis_others);
            builder = new StringBuilder();
            // -1 means no accuracy rate and 0 means no common wrong option; with both present the
            // text reads like "正确率: 80%    易错选项: C".
            if (examQuestionV1.getRightRate() != -1) {
                builder.append("正确率: " + examQuestionV1.getRightRate() + "%");
            }
            if (examQuestionV1.getMistakeItem() != 0) {
                builder.append(builder.length() == 0 ? "" : "    ");
                builder.append("易错选项: ");
                for (int i = 0; i < choiceList.size(); i++) {
                    if (choiceList.get(i).getId() == examQuestionV1.getMistakeItem()) {
                        builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                        break;
                    }
                }
            }
            analysisOthers.setText(builder.toString());
        }
    }

    /**
     * A new listener is set on each bind, capturing the id of the page being bound (the case id
     * for case pages).
     */
    private void bindFeedback(View pageView, int id) {
        TextView mistakeFeedback = pageView.findViewById(R.id.tv_mistake_feedback);
        if (mistakeFeedback != null) {
            mistakeFeedback.setVisibility(View.VISIBLE);
            pageView.findViewById(R.id.tv_mistake_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examListener.setExamState(id);
                }
            });
        }
    }

    /**
     * Correct only when the selected set equals the right set: any selected wrong option or any
     * unselected right option fails. Example: right {A, C}, selected {A} fails at C. An empty
     * option list counts as correct.
     */
    private boolean isAnswerCorrect(List<LearnQuestionItemInfo> options) {
        boolean correct = true;
        for (LearnQuestionItemInfo option : options) {
            if (option.isUserAnswer()) {
                if (!option.isRightAnswer()) {
                    correct = false;
                    break;
                }
            } else if (option.isRightAnswer()) {
                correct = false;
                break;
            }
        }
        return correct;
    }

    private void showTimeUpDialog(boolean isSingleRunExceeded) {
        // Returns without doing anything while a forced dialog is already up; otherwise hint and
        // common dialogs are dismissed first.
        if (!dismissLowerDialogs(DialogPriority.FORCE)) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle2("交卷提示");
        if (isSingleRunExceeded) {
            builder.setContent("本次后台运行时间已经超过单次最长时间限制(" + singleRunLimitMs / 1000 + "秒)，请立即交卷。");
        } else {
            builder.setContent("您已超过后台运行最大限制次数，请立即交卷。");
        }
        builder.setCancelButton("", null);
        builder.setConfirmButton("确认", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Submits with elapsed seconds since examStartMs; this is the only submission path
                // passing true as the last argument.
                examListener.updateExamState(buildAnswerJson(), (int) (TimeUtils2.getServerTimeMillis(getContext()) - examStartMs) / 1000, true);
            }
        });
        builder.setDismissOnClick(false);
        forceDialog = builder.create();
        forceDialog.setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), consuming the back key leaves confirming
        // as the way out.
        forceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
        forceDialog.show();
    }

    private boolean validateAnswer() {
        // On a case page this validates the current sub-question.
        int index = getQuestionIndex(currentIndex);
        LearnQuestionInfo exam = questionList.get(index);
        List<LearnQuestionItemInfo> options = exam.getLearnQuestionItemV1List();
        int count = 0;
        for (LearnQuestionItemInfo op : options) {
            if (op.isUserAnswer()) {
                count++;
            }
        }
        // Single and true/false need at least one selection, multiple-choice needs at least two;
        // every other type passes. Example: multiple-choice with one option selected shows
        // "至少选择两个答案" and returns false.
        if (exam.getTypeCateId() == ExamItemType.SINGLE.getValue() || exam.getTypeCateId() == ExamItemType.TF.getValue()) {
            if (count == 0) {
                ToastUtil.showToast("请选择一个答案");
                return false;
            }
        } else if (exam.getTypeCateId() == ExamItemType.MULTIPLE.getValue()) {
            if (count > 1) {
                return true;
            } else {
                ToastUtil.showToast("至少选择两个答案");
                return false;
            }
        }
        return true;
    }

    /**
     * FORCE (100) dismisses hint and common dialogs, COMMON (90) dismisses hint and common, HINT
     * (80) only the hint; the forced dialog is never dismissed here. Returns false while a forced
     * dialog shows, so callers don't stack another dialog on it.
     */
    private boolean dismissLowerDialogs(DialogPriority priority) {
        if (priority.getPriority() >= DialogPriority.HINT.getPriority()) {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
        }
        if (priority.getPriority() >= DialogPriority.COMMON.getPriority()) {
            if (commonDialog != null && commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        return !(forceDialog != null && forceDialog.isShowing());
    }

    /**
     * Used when the view is destroyed so no dialog outlives its window.
     */
    private void dismissAllDialogs() {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (forceDialog != null && forceDialog.isShowing()) {
            forceDialog.dismiss();
        }
    }

    /**
     * Sorts the list in place, then joins with commas and strips the trailing comma. Example: [7,
     * 3, 5] gives "3,5,7"; null or empty gives "".
     */
    private String joinIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            Collections.sort(ids);
            for (Integer id : ids) {
                builder.append(id);
                builder.append(",");
            }
            String s = builder.toString();
            return s.lastIndexOf(",") == s.length() - 1 ? s.substring(0, s.length() - 1) : s;
        } else {
            return "";
        }
    }

    /**
     * 将每道题的作答选项序列化为提交用的JSON
     */
    private String buildAnswerJson() {
        String json;
        // Every question in questionList produces an item in order, unanswered ones with an empty
        // answer string; with no pages the result is "{}".
        if (examPages != null) {
            List<ExamSubmitItem> items = new ArrayList<>();
            List<Integer> answerIds = new ArrayList<>();
            for (int i = 0; i < questionList.size(); i++) {
                ExamSubmitItem item = new ExamSubmitItem();
                LearnQuestionInfo question = questionList.get(i);
                List<LearnQuestionItemInfo> options = question.getLearnQuestionItemV1List();
                for (int j = 0; j < options.size(); j++) {
                    LearnQuestionItemInfo option = options.get(j);
                    if (option.isUserAnswer()) {
                        answerIds.add(option.getId());
                    }
                }
                item.setQue(question.getId());
                item.setAns(joinIds(answerIds));
                // The id buffer is reused across questions and must be cleared so one question's
                // answers don't leak into the next.
                answerIds.clear();
                items.add(item);
            }
            json = GsonUtil.getGson().toJson(items, new TypeToken<List<ExamSubmitItem>>() {
            }.getType());
        } else {
            json = "{}";
        }
        return json;
    }

    /**
     * Pages before the last flip forward unless a case page still has sub-questions after the
     * current one, in which case the page stays and examCaseView.reset() is called. Example: 3
     * sub-questions at sub-index 1 gives 1 < 2, so it stays. On the last page answering mode opens
     * the answer card instead.
     */
    private void actionNext() {
        if (currentIndex < getPageCount() - 1) {
            if (isCaseType(examPages.get(this.currentIndex).getTypeCateId())) {
                if (caseSubIndexMap.get(currentIndex, 0) < examPages.get(this.currentIndex).getLearnQuestionV1List().size() - 1) {
                    examCaseView.reset();
                } else {
                    flipPageView.nextPage();
                }
            } else {

                EventTracker.getInstance().track("EXAM_BUG_TRACE","INFO","actionHandle");

                flipPageView.nextPage();
            }
        } else {
            if (isCaseType(examPages.get(this.currentIndex).getTypeCateId())) {
                if (caseSubIndexMap.get(currentIndex, 0) < examPages.get(this.currentIndex).getLearnQuestionV1List().size() - 1) {
                    examCaseView.reset();
                } else if (getPageType() == 1000) {
                    togglePopup();
                }
            } else if (getPageType() == 1000) {
                togglePopup();
            }
        }
    }

    /**
     * Maps a page index to a questionList position by object identity through indexOf; case pages
     * use their stored sub-index, defaulting to 0.
     */
    private int getQuestionIndex(int pageIndex) {
        if (isCaseType(examPages.get(pageIndex).getTypeCateId())) {
            int caseitemIndex = caseSubIndexMap.get(pageIndex, 0);
            LearnQuestionInfo examCase = examPages.get(pageIndex).getLearnQuestionV1List().get(caseitemIndex);
            return questionList.indexOf(examCase);
        } else {
            LearnQuestionInfo exam = examPages.get(pageIndex);
            return questionList.indexOf(exam);
        }
    }

    private void togglePopup() {
        if (isPopupShowing()) {
            hidePopup();
        } else {
            showPopup();
        }
    }

    /**
     * The container is shared across pages, so any case view left by a previous page is removed
     * (found by tag) before one is added for a case page.
     */
    private void addCaseView(ViewGroup container, int position) {
        View caseView = container.findViewWithTag(ExamCaseView.class.getSimpleName());
        if (caseView != null) {
            container.removeView(caseView);
        }
        if (isCaseType(examPages.get(position).getTypeCateId())) {
            ExamCaseView examCaseV1View = new ExamCaseView(getContext());
            examCaseV1View.setTag(ExamCaseView.class.getSimpleName());
            examCaseV1View.setListener(this);
            // Restores the sub-question last shown on this page from caseSubIndexMap.
            int caseSubIndex = caseSubIndexMap.get(position, 0);
            examCaseV1View.setData(getPageType(), caseSubIndex, examPages.get(position).getLearnQuestionV1List());
            // Zero height with weight 1.4 lets the case view share the container's remaining
            // height by weight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.4f);
            container.addView(examCaseV1View, params);
            examCaseView = examCaseV1View;
        }
    }

    public boolean isPopupShowing() {
        return questionPopup != null && questionPopup.isShowing();
    }

    /**
     * Rebinds on every show so the card reflects the current question and answers; mode 0 is
     * answering, 1 is review.
     */
    private void showPopup() {
        if (questionPopup == null) {
            questionPopup = new AnswerCardPopup(getContext());
        }
        int mode = getPageType() == 1000 ? 0 : 1;
        questionPopup.bind(mode, getQuestionIndex(currentIndex), questionList);
        View anchor = getView().findViewById(R.id.nep_title_bar);
        questionPopup.showAsDropDown(anchor);
        if (getPageType() == 1000) {
            ((TextView) getView().findViewById(R.id.nep_check_submit)).setText("继续答题");
        }
        ((ImageView) getView().findViewById(R.id.nep_triangle)).setRotation(180f);
    }

    /**
     * Reverses the button text and arrow rotation set by showPopup, only when the card was
     * actually showing.
     */
    public void hidePopup() {
        if (questionPopup != null && questionPopup.isShowing()) {
            questionPopup.dismiss();
            if (getPageType() == 1000) {
                ((TextView) getView().findViewById(R.id.nep_check_submit)).setText("检查交卷");
            }
            ((ImageView) getView().findViewById(R.id.nep_triangle)).setRotation(0f);
        }
    }

    public void submitExam() {
        // Blocks submission until shortestTime seconds have passed since pausedAtMs; the minutes
        // shown round up, e.g. 61 s gives (61+59)/60 = 2. The default -1 never blocks.
        if ((TimeUtils2.getServerTimeMillis(getContext()) - pausedAtMs) / 1000L < shortestTime) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setTitle2("交卷提示");
            builder.setContent("开始考试后" + (shortestTime + 59) / 60 + "分钟才能交卷，请稍后交卷");
            builder.setCancelButton("", null);
            builder.setConfirmButton("确定", null);
            commonDialog = builder.create();
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
            commonDialog.show();
            return;
        }
        // Despite its name, un counts answered questions (those with at least one selection).
        int un = 0;
        for (LearnQuestionInfo exam : questionList) {
            List<LearnQuestionItemInfo> options = exam.getLearnQuestionItemV1List();
            boolean valid = false;
            for (LearnQuestionItemInfo op : options) {
                if (op.isUserAnswer()) {
                    valid = true;
                    break;
                }
            }
            if (valid) {
                un++;
            }
        }
        // With unanswered questions a confirmation dialog highlights their count. Example: 10
        // questions, 7 answered gives "你还有3道题目未答" with 3 in red. All answered submits at once.
        if (un != questionList.size()) {
            if (!dismissLowerDialogs(DialogPriority.COMMON)) {
                return;
            }
            String count = String.valueOf(questionList.size() - un);
            String rawText = "你还有" + count + "道题目未答，确认现在交卷吗？";
            SpannableString spannableString = new SpannableString(rawText);
            spannableString.setSpan(new ForegroundColorSpan(ScreenUtil2.getResources2().getColor(R.color.red_e04845)),
                    rawText.indexOf(count), rawText.indexOf(count) + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setTitle2("交卷提示");
            builder.setContent(spannableString);
            // The cancel button is the one that submits here; "返回答题" simply closes the dialog.
            builder.setCancelButton("确认交卷", new CommonDialog.CancelListener() {
                @Override
                public void onCancel() {
                    examListener.updateExamState(buildAnswerJson(), (int) ((TimeUtils2.getServerTimeMillis(getContext()) - examStartMs) / 1000), false);
                }
            });
            builder.setConfirmButton("返回答题", null);

            commonDialog = builder.create();
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return i == KeyEvent.KEYCODE_BACK;
                }
            });
            commonDialog.show();
        } else {
            examListener.updateExamState(buildAnswerJson(), (int) ((TimeUtils2.getServerTimeMillis(getContext()) - examStartMs) / 1000), false);
        }
    }

    /**
     * 从答题卡返回
     *
     * @param id 题目在题目列表中的下标
     */
    public void backFromAnswerSheet(int id) {
        // Clears every stored sub-index, so other case pages reopen at their first sub-question.
        caseSubIndexMap.clear();
        // id is a questionList position, turned into a page through the question's id; for a case
        // page the sub-index is set to that question's place in the case.
        int pageIndex = questionIndexMap.get(questionList.get(id).getId());
        if (isCaseType(examPages.get(pageIndex).getTypeCateId())) {
            List<LearnQuestionInfo> questions = examPages.get(pageIndex).getLearnQuestionV1List();
            for (LearnQuestionInfo question : questions) {
                if (question.getId() == questionList.get(id).getId()) {
                    int itemIndex = questions.indexOf(question);
                    caseSubIndexMap.put(pageIndex, itemIndex);
                    break;
                }
            }
        }

        EventTracker.getInstance().track("EXAM_BUG_TRACE","INFO","backFromAnswerSheet" + pageIndex);
        // currentIndex must change before updatePager and updateHeader, which both read it.
        currentIndex = pageIndex;
        updatePager(examPages);
        updateHeader();
        hidePopup();
    }

    /**
     * 继续考试
     */
    public void continueExam() {
        // Closes a forced dialog and the answer card.
        if ((forceDialog != null) && forceDialog.isShowing()) {
            forceDialog.dismiss();
        }

        hidePopup();
    }

    /**
     * Max is the question count and progress the number of questions with at least one selection;
     * needs progressBar from onViewCreated.
     */
    private void updateProgress() {
        int count = 0;
        for (LearnQuestionInfo exam : questionList) {
            List<LearnQuestionItemInfo> options = exam.getLearnQuestionItemV1List();
            boolean has = false;
            for (LearnQuestionItemInfo questionItem : options) {
                if (questionItem.isUserAnswer()) {
                    has = true;
                    break;
                }
            }
            if (has) {
                count++;
            }
        }
        progressBar.setMax(questionList.size());
        progressBar.setProgress(count);
    }

    /**
     * Shows a type introduction in answering mode while that type's count is non-zero, then sets
     * the count to 0 so later pages of that type stay silent until counts are rebuilt. Skipped
     * while a forced dialog shows.
     */
    private void showTypeHint(int type) {
        String key = String.valueOf(type);
        if (!dismissLowerDialogs(DialogPriority.HINT)) {
            return;
        }
        if (typeCountMap.containsKey(String.valueOf(key)) && typeCountMap.get(key) != 0 && getPageType() == 1000) {
            // The dialog is built once and reused; only its text and icon change per type.
            if (hintDialog == null) {
                hintDialog = new Dialog(getContext(), R.style.CommonDialogTheme);
                Window window = hintDialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        return i == KeyEvent.KEYCODE_BACK;
                    }
                });
                hintDialog.setContentView(R.layout.layout_exam_type_prompt);
                ((ImageView) hintDialog.getWindow().getDecorView().findViewById(R.id.etp_close)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hintDialog.dismiss();
                    }
                });
            }
            TextView title = hintDialog.getWindow().getDecorView().findViewById(R.id.etp_title);
            TextView description = hintDialog.getWindow().getDecorView().findViewById(R.id.etp_description);
            ImageView icon = hintDialog.getWindow().getDecorView().findViewById(R.id.etp_img);
            int count = 0;


            // The ordinal is the type's position in insertion order. Example: types first seen as
            // single, multiple, case give case position 2, titled "三、".
            Iterator<String> iterator = typeCountMap.keySet().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                if (k.equalsIgnoreCase(key))
                    break;
                count++;
            }
            // num is the page count of this type, so a case page counts once.
            int num = typeCountMap.get(key);
            title.setText(chineseNumerals.get(count) + "、" + ExamItemType.getTypeName(type) + "  (共" + num + "题)");
            if (type == ExamItemType.SINGLE.getValue()) {
                description.setText("每题只有一个正确答案，错选或不选不得分");
                icon.setImageResource(R.mipmap.icon_exam_single);
            } else if (type == ExamItemType.MULTIPLE.getValue()) {
                description.setText("每题至少有2个正确答案，错选或多选不得分");
                icon.setImageResource(R.mipmap.icon_exam_multiple);
            } else if (type == ExamItemType.TF.getValue()) {
                description.setText("判断正误，错选或不选不得分");
                icon.setImageResource(R.mipmap.icon_exam_tf);
            } else if (type == ExamItemType.CASE.getValue()) {
                description.setText("分析每个案例按要求进行判断、单选和多选");
                icon.setImageResource(R.mipmap.icon_exam_case);
            }
            typeCountMap.put(key, 0);

            hintDialog.show();
        }
    }

    /**
     * The first call for a type inserts it, which fixes its place in typeCountMap's order.
     */
    private void countType(int type) {
        String key = String.valueOf(type);
        Integer value = typeCountMap.get(String.valueOf(key));
        if (value == null) {
            value = 0;
        }
        int v = value + 1;
        typeCountMap.put(key, v);
    }

    /**
     * Only attached in answering mode (bindPage passes null otherwise). Answers are saved to
     * NormalExamStore later, when the action button is pressed.
     */
    @Override
    public void onItemClick(View item, Object data, int position) {
        int index = getQuestionIndex(currentIndex);
        LearnQuestionInfo exam = questionList.get(index);
        List<LearnQuestionItemInfo> options = exam.getLearnQuestionItemV1List();
        // Single and true/false select the tapped option and clear the rest; tapping a selected
        // option clears it. Example: A selected, tap B gives only B; tap B again gives none. Other
        // types toggle the tapped option, clamped to the last one.
        if (ExamItemType.SINGLE.getValue() == exam.getTypeCateId()
                || ExamItemType.TF.getValue() == exam.getTypeCateId()) {
            for (int i = 0; i < options.size(); i++) {
                LearnQuestionItemInfo option = options.get(i);
                option.setUserAnswer((position == i) && !option.isUserAnswer());
            }
        } else {
            position = Math.min(position, options.size() - 1);
            LearnQuestionItemInfo option = options.get(position);
            option.setUserAnswer(!option.isUserAnswer());
        }

        LinearLayoutListView optionsLv = flipPageView.getCurPageView().findViewById(R.id.nep_questions);
        optionsLv.notifyDataSetChanged();

        updateProgress();
    }

    /**
     * A failed request or a server value of 10 or less shows the submit dialog; otherwise the
     * countdown restarts from the returned seconds under the same task key.
     */
    private void requestTimesUp(final int serverTime) {
        ExamApiService service = RetrofitUtil.createService(ExamApiService.class);
        timesUpCall = service.checkTimesUp(examId);

        HttpRequestHelper.request(getActivity(), "checkExamTimesUp", timesUpCall, new HttpCallback2<Integer>() {
            @Override
            public void onFailure(HttpCode code) {
                showSubmitDialog();
            }

            @Override
            public void onSuccess(Integer body) {
                if (body <= 10) {
                    showSubmitDialog();
                } else {
                    MainThreadTasks.startCountdown(NormalExamPage.class.getSimpleName() + "timer", NormalExamPage.this, body);
                }
            }
        });
    }

    /**
     * Entering the background only records the time. On return, an absence over singleRunLimitMs
     * forces submission and is persisted so checkStartExam forces it again after a restart; an
     * absence over runIntervalLimitMs counts as one run.
     */
    public void onForegroundChanged(boolean isBackground) {
        long curTime = TimeUtils2.getServerTimeMillis(getContext());
        if (isExamPagesEmpty()) {
            return;
        }
        if (isBackground) {
            leaveTimeMs = curTime;
        } else {
            long backgroundMs = curTime - leaveTimeMs;
            if (backgroundMs > singleRunLimitMs) {
                showTimeUpDialog(true);
                NormalExamStore.getInstance().setBackgroundFinished(examId);
            } else if (backgroundMs > runIntervalLimitMs) {
                // Post-increment compares the count before this run. With a limit of 3, runs 1 to
                // 3 warn and run 4 forces submission; the new count is saved either way.
                if (backgroundCount++ < backgroundLimit) {
                    showBackgroundWarning();
                } else {
                    showTimeUpDialog(false);
                }
                NormalExamStore.getInstance().saveBackgroundProgress(examId, backgroundCount);
            }
        }
    }

    /**
     * 超过限制警告
     */
    private void showBackgroundWarning() {
        // Skipped while a forced dialog shows; otherwise replaces any hint or common dialog.
        if (!dismissLowerDialogs(DialogPriority.COMMON)) {
            return;
        }

        // Runs left before forced submission. Example: limit 3 after the first run gives 3 - 1 + 1
        // = 3, matching the fourth run being the forced one.
        String limit = String.valueOf(backgroundLimit - backgroundCount + 1);
        String content = "请勿在考试时将示例学院APP后台运行，您已运行" + backgroundCount + "次。再运行" + limit + "次将自动交卷。";
        SpannableString spannableString = new SpannableString(content);
        // lastIndexOf targets the remaining count, which comes after the run count in the text,
        // even when both numbers are equal.
        spannableString.setSpan(new ForegroundColorSpan(ScreenUtil2.getResources2().getColor(R.color.red_e04845)),
                content.lastIndexOf(limit), content.lastIndexOf(limit) + limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle2("交卷提示");
        builder.setContent(spannableString);
        builder.setCancelButton("", null);
        builder.setConfirmButton("确认", null);
        commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
        commonDialog.show();
    }

    /**
     * 检查是否开始考试，确定考试需要用到的相关参数
     *
     * @return true 正常开始考试，false 时间到，需要交卷
     */
    private boolean checkStartExam() {
        // Review mode has no timer or background limits, so nothing is checked.
        if (getPageType() == 1000) {
            long serverTimeMillis = TimeUtils2.getServerTimeMillis(getContext());
            pausedAtMs = serverTimeMillis;

            //获取开始时间，没有则保存
            examStartMs = NormalExamStore.getInstance().getStartTime(examId);
            // -1 means no start time was stored; the time saved now becomes the exam's start.
            if (examStartMs == -1) {
                examStartMs = NormalExamStore.getInstance().saveStartTime(examId, TimeUtils2.getServerTimeMillis(getContext()));
            }

            // When time is already up the submit dialog appears and no countdown starts.
            if (timerEnabled && remainingTimeMs() < 0) {
                showSubmitDialog();
                return false;
            }

            if (hasBackgroundLimit()) {
                //判断两次运行后台间隔时间限制
                boolean runTooLong = NormalExamStore.getInstance().isBackgroundFinished(examId);
                // The persisted count replaces any value restored from saved state.
                backgroundCount = NormalExamStore.getInstance().getBackgroundProgress(examId);

                //单次后台运行超时则强制交卷
                if (runTooLong) {
                    showTimeUpDialog(true);
                    return false;
                }

                // Reaching the limit across restarts forces submission just as onForegroundChanged
                // would.
                if (backgroundCount >= backgroundLimit) {
                    showTimeUpDialog(false);
                    return false;
                }
            }

            // Reached only when every check passed.
            startTimer();
        }
        return true;
    }

    /**
     * Example: with examTimeMinutes 3600 and 600000 ms elapsed, this gives 3601000 - 600000 =
     * 3001000 ms.
     */
    private long remainingTimeMs() {
        // Allowed duration is examTimeMinutes, which holds the exam's time limit in seconds, plus
        // one second, in milliseconds, minus the time elapsed since examStartMs.
        return 1000 * (examTimeMinutes + 1) - (TimeUtils2.getServerTimeMillis(getContext()) - examStartMs);
    }

    private void startTimer() {
        if (getPageType() != 1000)
            return;

        long time = remainingTimeMs();
        // Without a timer, or with time already used up, the countdown still runs with a huge
        // duration so onTick keeps polling the background state.
        if (!timerEnabled || time <= 0) {
            time = Long.MAX_VALUE;
        } else {
            if (getView() != null) {
                TextView timerTv = getView().findViewById(R.id.nep_timer);
                timerTv.setVisibility(View.VISIBLE);
                ((ImageView) getView().findViewById(R.id.ep_pause)).setVisibility(View.GONE);
                // Hour format from one hour upward, minute format below.
                timerTv.setText(time >= 3600 * 1000 ? ExamTimeFormatter.formatHMS(time) : ExamTimeFormatter.formatMS(time));
            }
        }
        // Dividing by 1000 gives whole seconds, capped at the int range so the no-timer case
        // stays positive.
        MainThreadTasks.startCountdown(NormalExamPage.class.getSimpleName() + "timer", this, (int) Math.min(time / 1000, Integer.MAX_VALUE));
    }

    private void showSubmitDialog() {
        if (!dismissLowerDialogs(DialogPriority.FORCE)) {
            return;
        }
        Context context = getContext();
        // getContext() is null once the fragment is detached, which can happen before the times-up
        // request's callback arrives.
        if (context == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle2("交卷提示");
        builder.setContent("答题时间已到，请点击确认提交试卷。");
        builder.setCancelButton("", null);
        builder.setConfirmButton("确认", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Submits with elapsed seconds since examStartMs and false as the last argument.
                examListener.updateExamState(buildAnswerJson(), (int) (TimeUtils2.getServerTimeMillis(getContext()) - examStartMs) / 1000, false);
            }
        });
        builder.setDismissOnClick(false);
        forceDialog = builder.create();
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
        forceDialog.show();
    }

    /**
     * Returns a new list without case pages that have no sub-questions; other pages keep their
     * order and the input is unchanged.
     */
    private List<NormalExamQuestionInfo> filterQuestions(List<NormalExamQuestionInfo> infos) {
        List<NormalExamQuestionInfo> redusent = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            NormalExamQuestionInfo info = infos.get(i);
            if (isCaseType(info.getTypeCateId())) {
                if (info.getLearnQuestionV1List().size() > 0) {
                    redusent.add(info);
                }
            } else {
                redusent.add(info);
            }
        }
        return redusent;
    }

    @Override
    public void onPageChanged(int caseSubIndex) {
        caseSubIndexMap.put(this.currentIndex, caseSubIndex);
        updateHeader();
    }

    /**
     * 退出考试
     */
    public void resetExam() {
        if (examPages != null) {
            examPages.clear();
        }
        examPages = null;
        if (questionList != null) {
            questionList.clear();
        }
        questionList = null;
        typeCountMap.clear();
        questionIndexMap.clear();
        caseSubIndexMap.clear();
        currentIndex = 0;
        foregroundFlag = null;
    }

    /**
     * Each argument is multiplied by 1000 into the millisecond fields; note the interval comes
     * first. Example: (5, 30) gives 5000 and 30000.
     */
    public void setTimeLimits(int runIntervalMin, int singleRunMin) {
        singleRunLimitMs = singleRunMin * 1000;
        runIntervalLimitMs = runIntervalMin * 1000;
    }

    @Override
    public void onTick(int remainingSeconds) {
        // Ticks arriving while the fragment isn't visible are ignored, including background
        // polling.
        if (!isVisible()) {
            return;
        }
        //前后台切换
        if (hasBackgroundLimit()) {
            // Background entry is reported once (flag becomes true) and the return once (flag back
            // to null), however many ticks fall in between.
            boolean background = ClickUtil.isInBackground(getContext());
            if (background && foregroundFlag == null) {
                foregroundFlag = true;
                onForegroundChanged(true);
            } else if (!background && foregroundFlag != null && foregroundFlag) {
                foregroundFlag = null;
                onForegroundChanged(false);
            }
        }

        // Without a timer the tick only served background polling.
        if (!timerEnabled) {
            return;
        }

        long time = remainingSeconds * 1000;
        TextView timerTv = getView() != null ? (TextView) getView().findViewById(R.id.nep_timer) : null;
        if (timerTv != null) {
            timerTv.setText(time >= 3600 * 1000 ? ExamTimeFormatter.formatHMS(time) : ExamTimeFormatter.formatMS(time));
        }

        //时间倒计时结束
        if (time == 0) {
            requestTimesUp(remainingSeconds);
        } else {
            // Before zero, a positive endTimeRaw that server time has reached stops the local
            // countdown and asks the server; isCounting prevents repeating this once cancelled.
            if (endTimeRaw > 0) {
                long curTime = TimeUtils2.getServerTimeMillis(getContext());
                if (curTime >= endTimeRaw && MainThreadTasks.isCounting(this)) {
                    MainThreadTasks.cancelCountdown(NormalExamPage.class.getSimpleName() + "timer", this);
                    requestTimesUp(remainingSeconds);
                }
            }
        }
    }

    @Override
    public View createPageView(ViewGroup container, View convertView, int position) {
        addCaseView(container, position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_exam_page, null);
        }
        bindPage(convertView, position);
        return convertView;
    }

    @Override
    public void onFeedbackClick(int questionId) {
        if (examListener != null) {
            examListener.setExamState(questionId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        examListener = (NormalExamView) getActivity();
        if (savedInstanceState != null) {
            examListener.attachExamFragment(this);
            startExam(examPages);
        } else {

            // On first creation this binds pages only if startExam was called before the view
            // existed; both calls return early otherwise.
            EventTracker.getInstance().track("EXAM_BUG_TRACE","INFO","onActivityCreated");

            updatePager(examPages);
            updateHeader();
        }
        // Registered after setup so foreground callbacks see the exam state.
        timerHelper.register(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until an exam is loaded.
        if (examPages == null)
            return;
        if (v.getId() == R.id.nep_page_index) {
            togglePopup();
        } else if (v.getId() == R.id.nep_action) {
            // Answering mode validates, saves the current question's answers to NormalExamStore,
            // then advances; review type 10001 advances without validation, other review types
            // validate first.
            if (pageType == 1000) {
                if (validateAnswer()) {
                    NormalExamStore.getInstance().saveAnswers(examId, questionList.get(getQuestionIndex(currentIndex)));
                    actionNext();
                }
            } else if (pageType == 10001 || validateAnswer()) {
                actionNext();
            }
        } else if (v.getId() == R.id.nep_check_submit) {
            togglePopup();
        } else if (v.getId() == R.id.nep_back) {
            examListener.isExamLoading();
        } else if (v.getId() == R.id.ep_pause) {
            togglePopup();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            examId = savedInstanceState.getInt("examid");
            pageType = savedInstanceState.getInt("pagetype");
            examTimeMinutes = savedInstanceState.getInt("examtime");
            startTimeRaw = savedInstanceState.getLong("starttime");
            endTimeRaw = savedInstanceState.getLong("endtime");
            backgroundLimit = savedInstanceState.getInt("backgroundlimit");
            currentIndex = savedInstanceState.getInt("pageindex");
            backgroundCount = savedInstanceState.getInt("backgroundcount");
            showRightAnswer = savedInstanceState.getBoolean("showrightanswer");
            shortestTime = savedInstanceState.getInt("shortestTime");
            String jsonPages = savedInstanceState.getString("exampages");
            examPages = (List<NormalExamQuestionInfo>) GsonUtil.getGson().fromJson(jsonPages, new TypeToken<List<NormalExamQuestionInfo>>() {
            }.getType());
        } else {
            // Missing arguments keep the field initialisers as defaults (showrightanswer defaults
            // to false); the arguments are cleared after reading.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            examId = args.getInt("examid", examId);
            pageType = args.getInt("pagetype", pageType);
            examTimeMinutes = args.getInt("examtime", examTimeMinutes);
            startTimeRaw = args.getLong("starttime", startTimeRaw);
            endTimeRaw = args.getLong("endtime", endTimeRaw);
            backgroundLimit = args.getInt("backgroundlimit", backgroundLimit);
            showRightAnswer = args.getBoolean("showrightanswer");
            shortestTime = args.getInt("shortestTime", shortestTime);
            args.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // timerEnabled is derived here, before any timer code runs; the layout also follows
        // pageType, which is why bindClicks branches on it.
        timerEnabled = examTimeMinutes != -1;
        return inflater.inflate(pageType == 1000 ? R.layout.fragment_normal_exam_page : R.layout.fragment_normal_exam_check_page, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timesUpCall != null) {
            timesUpCall.cancel();
        }
        MainThreadTasks.cancelByTag(NormalExamPage.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainThreadTasks.cancelCountdown(NormalExamPage.class.getSimpleName() + "timer", this);
        if (timerHelper != null) {
            timerHelper.unregister();
        }
        dismissAllDialogs();
        hidePopup();
    }

    @Override
    public void onPhotoTaken(String path) {
        ToastUtil.showToast("拍照成功");
    }

    @Override
    public void onAnswerChanged(int totalPosition) {
        updateProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", examId);
        outState.putInt("pagetype", pageType);
        outState.putInt("examtime", examTimeMinutes);
        outState.putLong("starttime", startTimeRaw);
        outState.putLong("endtime", endTimeRaw);
        outState.putInt("backgroundlimit", backgroundLimit);
        outState.putInt("pageindex", currentIndex);
        outState.putInt("backgroundcount", backgroundCount);
        outState.putBoolean("showrightanswer", showRightAnswer);
        outState.putInt("shortestTime", shortestTime);
        outState.putString("exampages", GsonUtil.getGson().toJson(examPages, new TypeToken<List<NormalExamQuestionInfo>>() {
        }.getType()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flipPageView = view.findViewById(R.id.nep_page);
        flipPageView.setFlipPageListener(this);
        progressBar = view.findViewById(R.id.nep_progress);
        bindClicks(view);
    }

    @Override
    public void onStopped(boolean background) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onPageChanged(View pageView, int position) {
        currentIndex = position;
        updateHeader();
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * Returns true when the back press was consumed: an open answer card closes first, and in
     * answering mode back opens the card instead of leaving. Review mode or no loaded exam returns
     * false.
     */
    public boolean handleBackPress() {
        if (isExamPagesEmpty()) {
            return false;
        }
        if (isPopupShowing()) {
            hidePopup();
            return true;
        }
        if (getPageType() == 1000) {
            togglePopup();
            return true;
        }
        return false;
    }

    /**
     * Consumes the back key so dialogs using it can't be dismissed that way.
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return i == KeyEvent.KEYCODE_BACK;
    }


    /**
     * A higher number outranks a lower one; only the relative order is used, in
     * dismissLowerDialogs.
     */
    enum DialogPriority {
        FORCE(100),
        COMMON(90),
        HINT(80);

        private DialogPriority(int priority) {
            this.priority = priority;
        }

        private int priority;

        public int getPriority() {
            return priority;
        }
    }
}
