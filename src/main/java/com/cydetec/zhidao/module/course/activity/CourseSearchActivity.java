/*
 * Runs the course search screen, where one text box drives three fragments held in a map: search
 * history, live keyword suggestions and search results. Each edit passes through the text watcher,
 * which chooses the fragment from the text and from targetTab. Submitting a query (Enter key,
 * search icon, or a callback to saveHistory) sets targetTab to "result" and then writes the editor
 * text, so the next text change opens the results. switchFragment keeps the back/cancel buttons,
 * editor focus and fragment visibility in step. The fragments read the current query, the API
 * service and history actions back from this activity through ChannelPageDataSource.
 */
package com.cydetec.zhidao.module.course.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.channel.ui.SearchHistoryFragment;
import app.channel.ui.SearchKeywordFragment;
import app.channel.ui.SearchResultFragment;

import app.ui2.MainThreadTasks;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.common.view.ClearEditText;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.syvinex.CourseSearchManager;

import app.channel.presenter.ChannelPageDataSource;

import app.share.KeyboardUtil2;

import java.util.HashMap;
import java.util.Map;

import app.base2.BaseActivity;

/**
 * 课程搜索
 */
@Route(
        desc = "课程搜索页面",
        value = {"zdapp://zhidao/course/search", "zhidao://zhidaovip.com/course/search"}
)
public class CourseSearchActivity extends BaseActivity
        implements ChannelPageDataSource, View.OnClickListener {

    private View backView;
    private View cancelView;
    private CourseApiService courseApiService;
    private ClearEditText editor;
    private ImageView searchImage;
    private String targetTab = "";
    private String keyword = "";
    private String originalKeyword = "";
    // When false, the next text change updates keyword but does not switch fragments. The watcher
    // turns it back on after that one change.
    private boolean textWatcherEnabled = true;

    private Map<String, Fragment> fragments = new HashMap<>();

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // keyword is updated even when switching is suppressed, because getAccessToken reads
            // it.
            keyword = s.toString();
            if (textWatcherEnabled) {
                if (TextUtils.isEmpty(keyword)) {
                    switchFragment("history");
                } else {
                    // targetTab is "result" only when saveHistory set it just before this change.
                    // Otherwise a non-empty text opens suggestions.
                    if (targetTab.equals("result")) {
                        toggleKeyboard(false);
                        showResult();
                    } else {
                        showKeywordFragment();
                    }
                }
            }
            // Both flags reset after every change, so a submit or a suppression affects only one
            // edit.
            targetTab = "";
            textWatcherEnabled = true;
        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, final boolean hasFocus) {
            // Focusing the editor while results are showing means the user wants to edit again. An
            // empty box goes back to history, and any other text goes to suggestions.
            if (hasFocus && isFragmentVisible("result")) {
                if (editor.length() == 0) {
                    switchFragment("history");
                } else {
                    showKeywordFragment();
                }
            }
            // The selection is posted to run later rather than set inside the focus callback. The
            // cursor goes to the end on focus and to the start on blur.
            MainThreadTasks.postWithTag(tag, new Runnable() {
                @Override
                public void run() {
                    editor.setSelection(hasFocus ? editor.length() : 0);
                }
            });
        }
    };

    private void initFragments() {
        // A fragment that the fragment manager already holds under the same tag (for example after
        // state restore) is reused, so the activity does not add a second copy.
        SearchHistoryFragment historyFragment =
                (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        historyFragment.setCallback(this);
        fragments.put("history", historyFragment);

        SearchKeywordFragment keywordFragment =
                (SearchKeywordFragment) getSupportFragmentManager().findFragmentByTag("keyword");
        if (keywordFragment == null) {
            keywordFragment = new SearchKeywordFragment();
        }
        keywordFragment.setKeywordSource(this);
        fragments.put("keyword", keywordFragment);

        SearchResultFragment resultFragment =
                (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("result");
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
        }
        fragments.put("result", resultFragment);
    }

    // Clearing focus on the result tab also triggers focusListener with hasFocus false, which
    // moves the cursor to 0.
    private void updateFocus(String type) {
        if (type.equals("history")
                || type.equals("keyword")) {
            editor.requestFocus();
        } else {
            editor.clearFocus();
        }
    }

    private void initViews() {
        backView = findViewById(R.id.cs_back);
        cancelView = findViewById(R.id.cs_cancel);
        editor = findViewById(R.id.cs_editor);
        searchImage = findViewById(R.id.img_search);
        searchImage.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        editor.setFocusChangeListener(focusListener);
        editor.setTextWatcher(textWatcher);
        editor.setHint(CourseSearchManager.getSearchManager().getDefaultKeyword());
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        // The fragments must be in the map before switchFragment runs, because it iterates over
        // the map.
        initFragments();
        switchFragment("history");
        toggleKeyboard(true);
        // The hint is set from the current default before the fetch starts.
        CourseSearchManager.getSearchManager().fetchDefaultKeyword();
    }

    // Only "history", "keyword" and "result" are keys. Any other key yields null from the map.
    private boolean isFragmentAdded(String fragmentType) {
        return fragments.get(fragmentType).isAdded();
    }

    private boolean isFragmentVisible(String fragmentType) {
        return fragments.get(fragmentType).isVisible();
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    // All shows and hides happen in one transaction. The target is added only if it was never
    // added and has no tag; otherwise it is shown. Every other fragment that is already added is
    // hidden, and hidden fragments keep their state for returning later.
    private void switchFragment(String type) {
        updateButtons(type);
        updateFocus(type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String key : fragments.keySet()) {
            Fragment fragment = fragments.get(key);
            if (key.equals(type)) {
                if (!fragment.isVisible()) {
                    if (!fragment.isAdded() && TextUtils.isEmpty(fragment.getTag())) {
                        transaction.add(R.id.cs_fragment, fragment, type);
                    } else {
                        transaction.show(fragment);
                    }
                }
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    private void showKeywordFragment() {
        // Returns early when both the typed text and the usable hint are empty, leaving the
        // current fragment in place.
        if (TextUtils.isEmpty(getAccessToken())) {
            return;
        }
        switchFragment("keyword");
        SearchKeywordFragment fragment = (SearchKeywordFragment) fragments.get("keyword");
        fragment.startPolling();
    }

    private void showResult() {
        if (TextUtils.isEmpty(getAccessToken())) {
            return;
        }
        // The query is saved to history before the results fragment receives it.
        CourseSearchManager.getSearchManager().addHistory(getAccessToken());
        switchFragment("result");
        SearchResultFragment fragment = (SearchResultFragment) fragments.get("result");
        fragment.setKeyword(getAccessToken());
    }

    private void setEditorText(String string) {
        Editable editable = editor.getEditableText();
        int length = editable.length();
        // An empty box uses setText. Otherwise the whole range is replaced in place. Either way
        // the text watcher sees the change.
        if (length == 0) {
            editor.setText(string);
        } else {
            editable.replace(0, length, string);
        }
    }

    private void updateButtons(String type) {
        if (type.equals("history")
                || type.equals("keyword")) {
            backView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
        }
    }

    public void toggleKeyboard(final boolean show) {
        // The 150 ms delay lets pending focus and fragment changes settle before the keyboard is
        // shown or hidden.
        MainThreadTasks.postDelayedWithTag(tag, new Runnable() {
            @Override
            public void run() {
                if (show) {
                    KeyboardUtil2.showKeyboard(hostContext, editor);
                } else {
                    KeyboardUtil2.hideKeyboard(hostContext, editor);
                }
            }
        }, 150L);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isLoggedIn() {
        return isFinishing();
    }

    @Override
    public String getAccessToken() {
        // Returns the trimmed typed text, or the hint when nothing is typed, with the built-in
        // default hint turned into "". For example: typed "  java " gives "java"; empty text with
        // hint "Python" gives "Python"; empty text with hint equal to
        // CourseSearchManager.defaultHint gives "".
        String defaultHint = editor.getHint().toString();
        if (TextUtils.isEmpty(keyword)) {
            if (defaultHint.equals(CourseSearchManager.defaultHint)) {
                defaultHint = "";
            }
            return defaultHint;
        } else {
            return keyword.trim();
        }
    }

    @Override
    public CourseApiService getCourseService() {
        return courseApiService;
    }

    @Override
    public void clearHistory() {
        CourseSearchManager.getSearchManager().clearHistory();
        SearchHistoryFragment fragment = (SearchHistoryFragment) fragments.get("history");
        fragment.refresh();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back, while results exist but another fragment covers them, returns to the
                // results instead of leaving the screen. The key is handled only on ACTION_UP, so
                // each press acts once.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && isFragmentAdded("result")
                        && !isFragmentVisible("result")) {
                    switchFragment("result");
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_UP
                        && !TextUtils.isEmpty(getAccessToken())) {
                    // Enter submits the query through saveHistory, so results open by way of the
                    // text watcher, as for any other submit.
                    saveHistory(getAccessToken(), "result");
                    consumed = true;
                }
                break;
        }

        return consumed || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the editor bar hides the keyboard. The event is still passed on.
        if (!KeyboardUtil2.isTouchInside(findViewById(R.id.cs_editor_bar), ev)) {
            toggleKeyboard(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void saveHistory(String keyword, String tab) {
        // targetTab and originalKeyword must be set before the text changes, because the watcher
        // reads targetTab during setEditorText.
        targetTab = tab;
        originalKeyword = keyword;
        setEditorText(keyword);
        editor.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cs_cancel) {
            if (isFragmentAdded("result")) {
                // Cancel while results exist restores the last submitted query with the watcher
                // switching turned off, then shows the results again. Without results, cancel
                // closes the screen.
                if (!keyword.equals(originalKeyword)) {
                    textWatcherEnabled = false;
                    setEditorText(originalKeyword);
                }
                switchFragment("result");
            } else {
                finish();
            }

        } else if (id == R.id.cs_back) {
            finish();

        } else if (id == R.id.img_search) {
            if (!TextUtils.isEmpty(getAccessToken())) {
                saveHistory(getAccessToken(), "result");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        initViews();
    }
}
