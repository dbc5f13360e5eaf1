/*
 * Shows a paged set of mistake questions in one of two modes, chosen by the "isLookWrongPractice"
 * argument: a practice mode with a timer and an action label, or a review mode with a remove icon
 * and prev/next controls. Once the view exists it asks the exam service to start the practice. The
 * response is stored in practiceInfo and sizes the FlipPageView, whose createPageView callback
 * fills each recycled page with the question's type, title, options, right and commonly mistaken
 * letters and analysis. Page changes update currentIndex, which navigation, progress and removal
 * all read. A confirmed removal is sent to the server first and only then applied to the local
 * list and pager.
 */
package weltania;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.exam.adapter.LearnQuestionAdapter;
import app.share.ActivityUtils;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.ui.dialog.TipsDialog;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.LearnMistakePracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import practice.ExercisePracticeListener;

import java.util.List;

/**
 * Serves as the pager's page source and listener; the hosting activity must implement
 * ExercisePracticeListener, because clicks, refreshes and edits report to it.
 */
public class MistakePracticeFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {

    private LinearLayout controllerContainer;
    private LinearLayout prevLayout, nextLayout;
    private TextView prevText, nextText;
    private TextView actionText;
    private TextView titleText;
    private ImageView clearImage;
    private Chronometer timer;
    private ImageView pauseImage;

    /**
     * Sent by requestPractice as either the mistake-book id or the paper id, depending on
     * lookWrongMode.
     */
    private int practiceId;
    private FlipPageView flipPageView;
    /**
     * Null until the start request succeeds; most helpers return early on null, but getQuestion
     * and removeQuestion assume it is set.
     */
    private LearnMistakePracticeInfo practiceInfo;

    /**
     * 0 selects practice mode and any other value shows the review controls, but only 1 makes
     * requestPractice ask for the mistake book.
     */
    private int lookWrongMode;
    /**
     * Index of the shown page, kept in step by onPageChanged.
     */
    private int currentIndex = 0;
    private ExercisePracticeListener callback;
    private ExamApiService examService;

    /**
     * Called from the request callback; both refresh steps return early if the view is gone, so a
     * late response leaves the screen untouched.
     */
    public void setInfo(LearnMistakePracticeInfo info) {
        this.practiceInfo = info;
        refreshPager(practiceInfo);
        updateControls();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LearnQuestionAdapter(getContext());
        // A host activity that does not implement ExercisePracticeListener makes this cast throw
        // ClassCastException.
        callback = (ExercisePracticeListener) getActivity();
        updateControls();

        // If the response has not arrived yet, practiceInfo is null and both calls return early;
        // setInfo repeats them once the data comes.
        refreshPager(practiceInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty bundle, so both values default to 0, which means
        // practice mode with id 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        lookWrongMode = args.getInt("isLookWrongPractice", 0);
        practiceId = args.getInt("practiceId", 0);

        return inflater.inflate(R.layout.fragment_fighting_mistake_page, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_pause) {
            callback.handleBackPress();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before requestPractice and clearMistake need it.
        examService = RetrofitUtil.createService(ExamApiService.class);
        flipPageView = view.findViewById(R.id.fp_page);
        flipPageView.setFlipPageListener(this);

        bindViews(view);
        // Views must be bound before the request starts, since the response path touches
        // prevLayout, nextLayout and the pager.
        requestPractice();
    }

    /**
     * When the pager passes a convertView it is reused, so bindQuestionPage has to reset every
     * visibility it changes instead of relying on layout defaults.
     */
    @Override
    public View createPageView(ViewGroup parent, View convertView, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_exercise_page_view, null);
        }

        bindQuestionPage(convertView, position);
        return convertView;
    }

    @Override
    public void onPageChanged(View view, int pageIndex) {
        currentIndex = pageIndex;
        updateControls();
    }

    @Override
    public void onItemClick(View v, Object item, int position) {

    }

    /**
     * Finds the option whose id equals the question's mistake item and returns its letter by
     * position, e.g. a match at index 2 gives "C". No match gives an empty string, which
     * bindQuestionPage uses to hide the label.
     */
    private String mistakeOptionLetter(LearnQuestionInfo question) {
        String ret = "";
        int mistakeItemId = question.getMistakeItem();
        List<LearnQuestionItemInfo> items = question.getLearnQuestionItemV1List();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == mistakeItemId) {
                return ret + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
            }
        }
        return ret;
    }

    private LearnQuestionInfo getQuestion(int index) {
        return practiceInfo.getQuestions().get(index);
    }

    /**
     * Concatenates, in list order, the letters of every option marked right. Options at 0 and 2
     * give "AC", and no right option gives an empty string.
     */
    private String rightAnswerLetters(LearnQuestionInfo question) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        List<LearnQuestionItemInfo> items = question.getLearnQuestionItemV1List();
        for (int i = 0, len = items.size(); i <= (len - 1); i++) {
            if (items.get(i).isRightAnswer()) {
                sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Any code other than single, multiple or true/false yields an empty type label.
     */
    private String typeName(int typeCateId) {
        if (ExamItemType.SINGLE.getCode() == typeCateId) {
            return ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == typeCateId) {
            return ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == typeCateId) {
            return ExamItemType.TF.getName();
        }
        return "";
    }

    private int questionCount() {
        // With no data it returns Integer.MAX_VALUE, so the bound check in onNextClick does not
        // block; updateControls and refreshPager return on null before using it.
        return practiceInfo != null ? practiceInfo.getQuestions().size() : Integer.MAX_VALUE;
    }

    private void bindViews(View view) {
        controllerContainer = view.findViewById(R.id.tv_look_controller_container);
        prevLayout = view.findViewById(R.id.linear_prev);
        nextLayout = (LinearLayout) view.findViewById(R.id.linear_next);
        prevText = view.findViewById(R.id.tv_prev);
        nextText = (TextView) view.findViewById(R.id.tv_next);
        actionText = view.findViewById(R.id.tv_action);
        titleText = view.findViewById(R.id.text_title);
        clearImage = view.findViewById(R.id.img_clear);
        timer = view.findViewById(R.id.ch_timer);
        pauseImage = view.findViewById(R.id.img_pause);

        // Mode 0 gets the practice title, any other mode the review title.
        String title = lookWrongMode == 0 ? "练错题" : "看错题";
        titleText.setText(title);

        // Practice mode shows the timer and action text, and other modes show the remove icon and
        // the prev/next container instead.
        clearImage.setVisibility(lookWrongMode == 0 ? View.GONE : View.VISIBLE);
        timer.setVisibility(lookWrongMode == 0 ? View.VISIBLE : View.GONE);
        controllerContainer.setVisibility(lookWrongMode == 0 ? View.GONE : View.VISIBLE);
        actionText.setVisibility(lookWrongMode == 0 ? View.VISIBLE : View.GONE);

        pauseImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                callback.handleBackPress();
            }
        });

        prevText.setOnClickListener(v -> onPrevClick(v));

        nextText.setOnClickListener(v -> onNextClick(v));

        clearImage.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onValidClick(View v) {
                // With no loaded questions there is nothing to remove, so no dialog opens.
                if (practiceInfo == null || practiceInfo.getQuestions() == null
                        || practiceInfo.getQuestions().size() == 0)
                    return;

                new TipsDialog()
                        .setTitle("移出错题本")
                        .setContent("是否已掌握该题？")
                        .setNegativeButton("取消", () -> dialogResultCallback())
                        .setPositiveButton("确定", () -> clearMistake()).show(getFragmentManager());
            }

            private void dialogResultCallback() {

            }

            private void clearMistake() {
                // Removes the current question on the server. The local list changes only after
                // the server answers true, so a failure or false leaves the pages as they were.
                HttpRequestHelper.request("WeltaNia:commitWeltaNiaClean",
                        examService.clearWeltaNiaQue(1, String.valueOf(getQuestion(currentIndex).getId())),
                        new HttpCallback2<Boolean>() {
                            @Override
                            public void onFailure(HttpCode errCode) {
                                ToastUtil.showToast("移除失败，请重试");
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean) {
                                    onQuestionRemoved();
                                } else {
                                    ToastUtil.showToast("移除失败，请重试");
                                }
                            }
                        });
            }
        });
    }

    private void onPrevClick(View v) {
        // Moves back only from pages after the first.
        if (currentIndex > 0) {
            flipPageView.previousPage();
        }
    }

    private void onNextClick(View v) {
        // Stops at the last page: with 5 questions the pager advances only while currentIndex is 0
        // to 3.
        if (currentIndex < (questionCount() - 1)) {
            flipPageView.nextPage();
        }
    }

    private void removeQuestion(int index) {
        practiceInfo.getQuestions().remove(index);
    }

    private void onQuestionRemoved() {
        ToastUtil.showToast("移出成功");
        // Checked before the local removal: a count of 1 means the question just removed on the
        // server was the last one, so the activity closes instead of showing an empty pager.
        if (questionCount() == 1) {
            if (ActivityUtils.isAlive(getActivity()))
                getActivity().finish();
        } else {
            // The item is removed first so that the page count set next matches the shortened
            // list. currentIndex stays the same and then points at the question that followed. If
            // the last page was removed, setPageCount moves the pager to the new last page and its
            // onPageChanged sets currentIndex to it.
            removeQuestion(currentIndex);
            flipPageView.setPageCount(questionCount());
            flipPageView.reloadPage();
        }
    }

    private void requestPractice() {
        // Mode 1 sends practiceId as the mistake-book id with paperId 0; any other mode sends it
        // as the paper id with id 0.
        int fromWeltaNiaBook = (lookWrongMode == 1 ? 1 : 0);
        int paperId = 0;
        int id = 0;
        if (fromWeltaNiaBook == 1) {
            id = practiceId;
        } else {
            paperId = practiceId;
        }
        HttpRequestHelper.request("WeltaNia:startWeltaNiaExe",
                examService.startWeltaNiaExe(fromWeltaNiaBook, id, paperId),
                new HttpCallback2<LearnMistakePracticeInfo>() {
            @Override
            public void onFailure(HttpCode errCode) {
                // Without data there is nothing to show, so a failed start closes the activity if
                // it is still alive.
                if (ActivityUtils.isAlive(getActivity())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(LearnMistakePracticeInfo learnMistakePracticeInfo) {
                setInfo(learnMistakePracticeInfo);
            }
        });
    }

    /**
     * The parameter shadows the field and is used only for the null check, while questionCount
     * reads the field.
     */
    private void refreshPager(LearnMistakePracticeInfo practiceInfo) {
        if (practiceInfo == null || getView() == null)
            return;

        // The count is set before the current page, so the index is applied to the new size.
        flipPageView.setPageCount(questionCount());
        flipPageView.setCurrentPage(currentIndex);
    }

    private void bindQuestionPage(View view, final int position) {
        // Falls back to the pager's current page when no view is passed.
        view = view != null ? view : flipPageView.getCurPageView();
        if (practiceInfo == null || view == null)
            return;

        final LearnQuestionInfo question = getQuestion(position);
        if (question == null)
            return;

        TextView typeText = view.findViewById(R.id.tv_type);
        TextView subjectText = view.findViewById(R.id.tv_subject);
        TextView analysisText = view.findViewById(R.id.tv_analysis);
        TextView comboText = view.findViewById(R.id.tv_combo);
        TextView wrongText = view.findViewById(R.id.tv_wrong);
        TextView rightRateText = view.findViewById(R.id.tv_right_rate);
        TextView easyWrongText = view.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView questionList = view.findViewById(R.id.ll_questions);

        // A pit value of 1 shows the wrong-answer tag and any other value hides it.
        if (question.getPit() == 1) {
            wrongText.setVisibility(View.VISIBLE);
        } else {
            wrongText.setVisibility(View.GONE);
        }

        LinearLayout rightAnswerLayout = view.findViewById(R.id.lin_right_answer);
        TextView amendMistakeText = view.findViewById(R.id.tv_amend_mistake);//修改错题
        // The question is looked up again by the bound position when clicked, and its id is handed
        // to the host.
        amendMistakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showQuestion(getQuestion(position).getId());
            }
        });
        // Set visible on every bind because a recycled page may have had them hidden for an
        // earlier question.
        rightAnswerLayout.setVisibility(View.VISIBLE);
        analysisText.setVisibility(View.VISIBLE);
        amendMistakeText.setVisibility(View.VISIBLE);
        comboText.setVisibility(View.GONE);

        // An empty letter means no option matched the mistake item, so the label is hidden.
        if (!TextUtils.isEmpty(mistakeOptionLetter(question))) {
            String easyWrong = "易错选项： " + mistakeOptionLetter(question);
            easyWrongText.setText(easyWrong);
            easyWrongText.setVisibility(View.VISIBLE);
        } else {
            easyWrongText.setVisibility(View.GONE);
        }
        rightRateText.setVisibility(View.GONE);

        TextView rightAnswerText = view.findViewById(R.id.tv_right_answer);
        String rightAnswer = rightAnswerLetters(question);
        rightAnswerText.setText(rightAnswer);

        // Null or empty analysis hides the label, overriding the visible state set above.
        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            String analysisMsg = "解析：" + question.getAnalysis();
            analysisText.setText(analysisMsg);
        } else {
            analysisText.setVisibility(View.GONE);
        }

        String subject = question.getTitle();
        subjectText.setText(subject);

        String type = typeName(question.getTypeCateId());
        typeText.setText(type);

        LearnQuestionAdapter adapter;
        // A recycled page keeps its adapter, so it is reused instead of replaced.
        if (questionList.getAdapter() != null) {
            adapter = (LearnQuestionAdapter) questionList.getAdapter();
        } else {
            adapter = new LearnQuestionAdapter(getContext());
            questionList.setAdapter(adapter);
        }
        adapter.showResult = true;
        // Review mode is on only for multiple-choice questions.
        adapter.reviewMode = ExamItemType.MULTIPLE.getCode() == getQuestion(position).getTypeCateId();
        questionList.setOnItemClickListener(this);
        adapter.replaceItems(question.getLearnQuestionItemV1List(), true);

        questionList.refresh();
    }

    private void updateControls() {
        if (practiceInfo == null || getView() == null)
            return;

        // One question hides both arrows. Otherwise the first page hides prev and the last hides
        // next, so with 4 questions at index 3 only prev shows.
        if (questionCount() == 1) {
            prevLayout.setVisibility(View.GONE);
            nextLayout.setVisibility(View.GONE);
        } else if (currentIndex == 0) {
            prevLayout.setVisibility(View.GONE);
            nextLayout.setVisibility(View.VISIBLE);
        } else if (currentIndex == (questionCount() - 1)) {
            prevLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.GONE);
        } else {
            prevLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
        }

        ProgressBar progress = getView().findViewById(R.id.pro_progress);
        progress.setMax(questionCount());
        // Progress is one-based: index 0 of 5 questions shows 1 of 5.
        progress.setProgress(currentIndex + 1);

        // The host is notified on every refresh, and onPageChanged triggers one for each page
        // change.
        callback.onPracticeComplete();
    }
}
