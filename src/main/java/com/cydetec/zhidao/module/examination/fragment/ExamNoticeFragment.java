/*
 * Shows an exam's notice page: the notice rich text rendered in a WebView, plus a bottom bar that
 * counts down to the exam start and lets the user begin once it is reached. onCreate reads the
 * exam id, start time and notice HTML from saved state or arguments, and onViewCreated finds the
 * views. onActivityCreated then renders the notice and starts a countdown whose every tick
 * recomputes the remaining time from server time and repaints the bar. Clicks are forwarded to the
 * hosting activity, which must implement NormalExamView. The countdown is cancelled in
 * onDestroyView, and tasks tagged with the class name in onDestroy.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.examination.helper.ExamTimeFormatter;
import app.audio2.AudioPlayManager;
import app.exam.view.NormalExamView;
import app.share.TimeUtils2;
import app.ui2.MainThreadTasks;

/**
 * 考试(通知页)
 */

public class ExamNoticeFragment extends Fragment implements View.OnClickListener, MainThreadTasks.CountdownListener {

    /**
     * Exam start as epoch milliseconds, compared against server time rather than the device clock.
     */
    private long startTime;
    private String richText;
    private int examId;
    private WebView noticeWebView;
    /**
     * The activity cast to NormalExamView in onActivityCreated; every click is forwarded to it.
     */
    private NormalExamView host;

    /**
     * Keeps http and https links inside the notice WebView instead of handing them to another app;
     * any other scheme gets the default handling.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Paints the bottom bar for the current moment. Ticks can keep arriving while the fragment is
     * hidden, so the isVisible check skips work and avoids reading a missing view.
     */
    private synchronized void refreshBottomBar() {
        if (isVisible()) {
            TextView bottomBar = getView().findViewById(R.id.nen_bottom_bar);
            boolean isBeginTime = isCountdownOver();
            // Once the start time is reached, the bar becomes the blue "agree and start" action
            // that onClick accepts.
            if (isBeginTime) {
                bottomBar.setText("同意并开始答题");
                bottomBar.setBackgroundColor(getResources().getColor(R.color.blue_0f88ee));
            } else {
                long remainingTime = getRemainingTime();
                // One hour or more left uses hours:minutes:seconds, otherwise minutes:seconds. For
                // example, 5,400,000 ms (90 minutes) takes the first branch, and 3,540,000 ms (59
                // minutes) takes the second.
                bottomBar.setText( "考试即将开始 " +
                        (remainingTime >= DateUtils.HOUR_IN_MILLIS ? ExamTimeFormatter.formatHMS(remainingTime)
                                : ExamTimeFormatter.formatMS(remainingTime))
                );

                bottomBar.setBackgroundColor(getResources().getColor(R.color.grey_cccccc));
            }
        }
    }

    /**
     * Wraps the notice fragment in a full UTF-8 HTML page with a mobile viewport and fixed
     * styling; a null richText becomes the literal text "null" through string concatenation.
     */
    private void loadRichText(final String richText) {
        String html = "<html lang=\"en\">\n<head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">\n" +
                "    <title>Title</title>\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"/>\n" +
                "<style>body{font-family:sans-serif;font-size:11pt;color:#333;background-color:#fff;margin:20px}.cke_editable{font-size:13px;line-height:1.6;word-wrap:break-word}blockquote{font-style:italic;font-family:Georgia,Times,Times New Roman,serif;padding:2px 0;border:0 solid #ccc}.cke_contents_ltr blockquote{padding-left:20px;padding-right:8px;border-left-width:5px}.cke_contents_rtl blockquote{padding-left:8px;padding-right:20px;border-right-width:5px}a{color:#0782c1}dl,ol,ul{*margin-right:0;padding:0 40px}h1,h2,h3,h4,h5,h6{font-weight:400;line-height:1.2}hr{border:0;border-top:1px solid #ccc}img.right{float:right;margin-left:15px}img.left,img.right{border:1px solid #ccc;padding:5px}img.left{float:left;margin-right:15px}pre{white-space:pre-wrap;word-wrap:break-word;-moz-tab-size:4;tab-size:4}.marker{background-color:#ff0}span[lang]{font-style:italic}figure{text-align:center;border:1px solid #ccc;border-radius:2px;background:rgba(0,0,0,.05);padding:10px;margin:10px 20px;display:inline-block}figure>figcaption{text-align:center;display:block}a>img{padding:1px;margin:1px;border:none;outline:1px solid #0782c1}.code-featured{border:5px solid red}.math-featured{padding:20px;box-shadow:0 0 2px #c80000;background-color:rgba(255,0,0,.05);margin:10px}.image-clean{border:0;background:none;padding:0}.image-clean>figcaption{font-size:.9em;text-align:right}.image-grayscale{background-color:#fff;color:#666}.image-grayscale img,img.image-grayscale{filter:grayscale(100%)}.embed-240p{max-width:426px;max-height:15pc;margin:0 auto}.embed-360p{max-width:40pc;max-height:360px;margin:0 auto}.embed-480p{max-width:854px;max-height:5in;margin:0 auto}.embed-720p{max-width:80pc;max-height:45pc;margin:0 auto}.embed-1080p{max-width:20in;max-height:810pt;margin:0 auto} </style></head>\n" +
                "<body style='margin: 0px'>" + richText + "</body>\n" +
                "</html>";
        // Gives every image a width of 100% so pictures fit the screen width; "<img" contains no
        // regex metacharacters, so replaceAll matches it literally.
        html = html.replaceAll("<img", "<img width=\"100%\"");
        noticeWebView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", null, null);
    }

    /**
     * Clamps at zero, so a start time in the past never yields a negative value. For example,
     * start 10,000 and server time 12,000 give -2,000, which is returned as 0.
     */
    private long getRemainingTime() {
        long current = TimeUtils2.getServerTimeMillis(getContext());
        long start = startTime;
        long remainingTime = start - current;
        return remainingTime <= 0L ? 0L : remainingTime;
    }

    private boolean isCountdownOver() {
        return getRemainingTime() <= 0L;
    }

    @Override
    public void onTick(int tick) {
        // Each countdown tick only repaints the bar; the state is always derived from server time,
        // so a missed tick causes no drift.
        refreshBottomBar();
    }

    @Override
    public void onFinished() {
        // do nothing
    }

    @Override
    public void onStopped(boolean finished) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore the activity does not yet know this recreated fragment, so it is
        // attached again.
        host = (NormalExamView) getActivity();
        if (savedInstanceState != null) {
            host.attachExamFragment(this);
        }
        // Integer.MAX_VALUE ticks keep the timer running for the fragment's life; it is stopped in
        // onDestroyView under the same tag.
        MainThreadTasks.startCountdown(ExamNoticeFragment.class.getSimpleName() + "timer", this, Integer.MAX_VALUE);
        // The WebView was set in onViewCreated, which runs before this method.
        loadRichText(richText);
        // Paints the bar immediately so it is correct before the first tick arrives.
        refreshBottomBar();
        host.showExamLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.nen_back) {
            if (id == R.id.nen_bottom_bar) {
                boolean isBeginTime = isCountdownOver();
                // Clicks on the bar before the start time are ignored.
                if (isBeginTime) {
                    host.updateExamProgress(examId, 1000, false);
                }
            }
        } else {
            host.isExamLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restore reads back the three values written in onSaveInstanceState.
        if (savedInstanceState != null) {
            examId = savedInstanceState.getInt("examid");
            startTime = savedInstanceState.getLong("starttime");
            richText = savedInstanceState.getString("richtext");
        } else {
            final Bundle source;
            if (getArguments() != null) {
                source = getArguments();
            } else {
                // Without arguments, the defaults below keep the field values: 0, 0 and null.
                source = new Bundle();  // make it safe to use
            }
            examId = source.getInt("examid", examId);
            startTime = source.getLong("starttime", startTime);
            richText = source.getString("richtext", richText);
            // The argument bundle is emptied after copying, so from then on the values survive
            // only through onSaveInstanceState.
            source.clear();
        }
        // Any audio still playing is stopped when the notice opens.
        AudioPlayManager.getInstance().stopPlayback();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_notice, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadTasks.cancelByTag(ExamNoticeFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainThreadTasks.cancelCountdown(ExamNoticeFragment.class.getSimpleName() + "timer", this);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        outBundle.putInt("examid", examId);
        outBundle.putLong("starttime", startTime);
        outBundle.putString("richtext", richText);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.nen_back).setOnClickListener(this);
        view.findViewById(R.id.nen_bottom_bar).setOnClickListener(this);
        noticeWebView = (WebView) view.findViewById(R.id.nen_notice);
        noticeWebView.setWebViewClient(webViewClient);
    }
}
