/*
 * Shows an exam's notice text in a WebView, with a bottom bar that counts down to the exam's start
 * time and, once that time is reached, lets the user enter the exam through the host activity. The
 * exam id, start time and notice text come from the arguments on first creation and from the saved
 * state after recreation. onActivityCreated casts the host to INormalExam, draws the notice and
 * bar, and starts an ExamTimer whose ticks post a bar refresh onto the host's handler.
 * onDestroyView interrupts that timer.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.examination.helper.ExamTimer;
import com.cydetec.zhidao.module.examination.interfaces.INormalExam;

/**
 * 普通考试须知
 *
 */
public class NormalExamNotice extends Fragment implements View.OnClickListener, ExamTimer.TickListener {
    /**
     * Assigned in onViewCreated, so displayNotice can only run after the view exists, as it does
     * from onActivityCreated.
     */
    private WebView mWebView;

    private int mExamId;
    /**
     * Absolute start time in milliseconds, on the same clock as TimeUtils.getSystemTime, because
     * getCountDown subtracts one from the other and displayBottomBar treats 3,600,000 as one hour.
     */
    private long mExamStartTime;

    private String mRichText;
    private INormalExam mNormalExam;

    private ExamTimer mExamTimer;

    private boolean mCanStartExam;

    private Boolean mScrollable = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved-state branch reads the same three keys that onSaveInstanceState writes, so a
        // key renamed in one place must be renamed in both.
        Bundle b;
        if (savedInstanceState != null) {
            b = savedInstanceState;
            mExamId = b.getInt("examid");
            mExamStartTime = b.getLong("starttime");
            mRichText = b.getString("richtext");
        } else {
            // On first creation the defaults fall back to the current field values (0, 0 and
            // null). The arguments are cleared after reading, so later recreations depend on the
            // saved state, not on the arguments.
            b = getArguments() != null ? getArguments() : new Bundle();
            mExamId = b.getInt("examid", mExamId);
            mExamStartTime = b.getLong("starttime", mExamStartTime);
            mRichText = b.getString("richtext", mRichText);
            b.clear();
        }

        // 暂停播放
        PlayManager.getInstance().interRuptPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_notice, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer is interrupted only while it reports itself alive; displayBottomBar's
        // isVisible check covers ticks already posted before this point.
        if (mExamTimer != null && mExamTimer.isAlive()) {
            mExamTimer.interrupt();
        }

        mCanStartExam = false;
        mScrollable = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.nen_back).setOnClickListener(this);
        view.findViewById(R.id.nen_bottom_bar).setOnClickListener(this);

        mWebView = view.findViewById(R.id.nen_notice);
        mWebView.setWebViewClient(mWebViewClient);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement INormalExam, or this cast throws ClassCastException.
        mNormalExam = (INormalExam) getActivity();
        if (savedInstanceState != null) {
            mNormalExam.resetFragment(this);
        }

        // A new timer is created each time the activity is created; the previous one was
        // interrupted in onDestroyView. Long.MAX_VALUE keeps it ticking until then.
        mExamTimer = new ExamTimer(true);
        mExamTimer.setTickListener(this);
        // 以极大值启动计时器，每次计时回调刷新底部栏
        mExamTimer.start(Long.MAX_VALUE);

        // The bar is drawn once here so it shows a state before the first tick arrives.
        displayNotice(mRichText);
        displayBottomBar();

        mNormalExam.showContentViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", mExamId);
        outState.putLong("starttime", mExamStartTime);
        outState.putString("richtext", mRichText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nen_back) {
            mNormalExam.backPressed();
        } else if (id == R.id.nen_bottom_bar) {
            // The start time is checked again at tap time, so a tap during the countdown does
            // nothing.
            if (isTimeToExam()) {
                mNormalExam.enterExamPage(mExamId, 1000);
            }
        }
    }

    @Override
    public void onTick(long countdownInterval, boolean timerHasFinished) {
        // The refresh is posted to the host's handler instead of running on the caller, so the
        // view update runs on that handler's thread rather than wherever the timer delivers its
        // tick.
        mNormalExam.getHandler().post(new Runnable() {
            @Override
            public void run() {
                displayBottomBar();
            }
        });
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links are loaded into this same WebView; any other scheme gets
            // WebViewClient's default handling.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * 获取开考倒计时
     */
    private long getCountDown() {
        // Example: start time 10:00:00, system time 09:58:30 gives 90,000 ms. Once the start has
        // passed, the negative difference is clamped to 0.
        long countDown = mExamStartTime - TimeUtils.getSystemTime(getContext());
        if (countDown > 0) {
            return countDown;
        }
        return 0;
    }

    /**
     * 是否可以开考
     */
    private boolean isTimeToExam() {
        // True once the countdown reaches zero. A start time left at 0 also counts as started,
        // because 0 minus the current time is negative.
        return getCountDown() <= 0;
    }

    /**
     * Called both from onActivityCreated and from posted tick runnables. The isVisible check skips
     * the update when the fragment is not shown, so getView() is not read while it may be null.
     */
    private synchronized void displayBottomBar() {
        if (isVisible()) {
            TextView bottomBar = getView().findViewById(R.id.nen_bottom_bar);
            if (isTimeToExam()) {
                bottomBar.setText("同意并开始答题");
                bottomBar.setBackgroundColor(getResources().getColor(R.color.blue_0f88ee));
            } else {
                long countDown = getCountDown();
                // Countdowns of one hour or more use the hour format. For example, 5,400,000 ms
                // (90 minutes) goes through formatHMS, while 90,000 ms goes through formatMS.
                bottomBar.setText("考试即将开始 " + (countDown >= 60 * 60 * 1000 ? ExamTimer.formatHMS(countDown) : ExamTimer.formatMS(countDown)));
                bottomBar.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
            }
        }
    }

    /**
     * Wraps the notice in a fixed HTML page with an embedded stylesheet. richText is inserted
     * as-is into the body, and a null value concatenates as the text "null".
     */
    private void displayNotice(String richText) {
        String richtextTemplate = "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                "    <title>Title</title>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}" +
                ".cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-" +
                "family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote" +
                "{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;" +
                "padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4" +
                ",h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-l" +
                "eft:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white" +
                "-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font" +
                "-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);" +
                "padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}" +
                "a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-feat" +
                "ured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;" +
                "background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color" +
                ":#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15" +
                "pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;mar" +
                "gin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin" +
                ":0 auto} </style></head>\n" +
                "<body style='margin: 0px'>" + richText + "</body>\n" +
                "</html>";

        // replaceAll treats "<img" as a regular expression, and every image tag gets width="100%"
        // so it scales to the page width. HTML parsers keep the first of duplicate attributes, so
        // the inserted width wins over any existing one.
        String html = richtextTemplate.replaceAll("<img", "<img width=\"100%\"");

        // With a null base URL, relative links and image paths in the notice have no base to
        // resolve against.
        mWebView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", null, null);
    }
}
