/*
 * Runs the screen where a student books a pass task for the task id carried in the launching
 * intent. requestBaseData2 loads the task and binds it, and it also pre-fills the picks from an
 * existing booking. The user then chooses four things in order. Content comes back from a web page
 * through onActivityResult. A date and time session comes from a fetched list. An examiner is
 * fetched for that exact session. The four picks live in shared fields, and changing an earlier
 * pick clears the later ones along with the cached examiner list. Submitting or declining goes
 * through a confirmation dialog, a network call and finishWithResult, and both read taskInfo, so
 * the base load must have succeeded first.
 */
package com.cydetec.zhidao.module.passTask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import app.net.ApiConfig;
import app.share.AppLogger;
import app.share.BundleUtil;
import com.cydetec.common.ui.utils.ToastUtil;
import app.dialog3.DoubleListPickerBuilder;
import app.dialog3.ListPickerBuilder;
import app.dialog3.NewCommonDialog;
import app.base2.BaseActivity;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.passTask.PassTaskApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.passTask.DateSession;
import com.cydetec.zhidao.bean.passTask.PassTaskBuilding;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;
import com.cydetec.zhidao.bean.passTask.TimeSession;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.webview.WebViewActivity;

import com.cydetec.zhidao.module.passTask.helper.PassTaskHelper;

import java.util.List;

/**
 * 贝经院-学习-通关预约
 */
@Route(value = "zhidao://zhidaovip.com/passtask/book", desc = "贝经院-学习-通关预约")
public class PassTaskBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key written by start and startForResult and read back in parseParams.
     */
    private static final String KEY_TASK_ID = "taskId";
    /**
     * Request code for the content-picking web page; onActivityResult only accepts content results
     * that arrive with this code.
     */
    private static final int REQUEST_CONTENT = 100;

    private PassTaskApiService apiService;

    /**
     * Assigned only in a successful base load for an open task; showConfirmDialog and
     * requestNotJoin2 read its fields.
     */
    private StudentTaskInfo taskInfo;

    /**
     * Session list cached after the first successful fetch; null means not fetched yet, so
     * chooseTime requests it, and later taps reuse the list.
     */
    private List<DateSession> dateSessions;
    /**
     * Examiner list for the currently chosen session; nulled whenever content or session changes
     * so the next examiner tap fetches again with the new ids.
     */
    private List<StudentTaskInfo.Examiner> examiners;

    // 已选择信息
    private PassTaskBuilding building;
    /**
     * Chosen date and time slot; timeSession is always one of dateSession.times, either from the
     * picker or from the first booked time.
     */
    private DateSession dateSession;
    private TimeSession timeSession;
    /**
     * Chosen examiner; its examinerUserCode is sent with the booking.
     */
    private StudentTaskInfo.Examiner selectedExaminer;

    // 入参
    private long taskId;

    private TextView nameView;
    private TextView dateView;
    private TextView buildingView;
    private TextView introView;
    private TextView noticeView;
    private TextView cancelButton;
    private TextView confirmButton;

    private TextView contentView;
    private TextView timeView;
    private TextView examinerView;

    private NewCommonDialog notJoinDialog;
    private NewCommonDialog confirmDialog;
    private NewCommonDialog noPassDialog;

    /**
     * Log tag passed to every AppLogger.logError call in this class.
     */
    private final String tag2 = PassTaskBookActivity.class.getSimpleName();

    /**
     * Plain launch, so the caller gets no result code from finishWithResult.
     */
    public static void start(Context context, long taskId) {
        Intent intent = new Intent(context, PassTaskBookActivity.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        context.startActivity(intent);
    }

    /**
     * Result launch: the caller gets RESULT_OK after a successful booking or decline, and
     * RESULT_CANCELED from exiting hint dialogs.
     */
    public static void startForResult(Activity activity, long taskId, int requestCode) {
        Intent intent = new Intent(activity, PassTaskBookActivity.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        titleBarStyle.setTitleTextView(getString(R.string.pass_task_my_live_pass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task id is parsed before the layout and the request, because requestBaseData2 sends
        // it.
        parseParams(getIntent());
        setContentView(R.layout.activity_pass_task_book);

        initViews();

        // Must follow initViews, which creates apiService used by the request.
        requestBaseData2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on the existing instance swaps the task id and reloads; the current picks
        // stay as they were unless bindTaskInfo overwrites them for a booked task.
        parseParams(intent);

        requestBaseData2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only when the code matches, the page returned OK and data is
        // present; any other result leaves the picks untouched.
        if (requestCode == REQUEST_CONTENT && resultCode == Activity.RESULT_OK && data != null) {
            // The content object is created on first pick and reused on later picks.
            if (building == null) {
                building = new PassTaskBuilding();
            }
            building.resblockName = data.getStringExtra("BUILDING_NAME");
            building.resblockId = data.getStringExtra("BUILDING_ID");
            // The type falls back to 2 when the page returned no type.
            building.resblockType = data.getIntExtra("BUILDING_TYPE", 2);
            updateBuildingView(building);

            // 重置场次和通关师
            dateSession = null;
            // The session and examiner depend on the content, so both are cleared, and the
            // examiner cache is dropped so it is fetched again.
            timeSession = null;
            updateTimeView(dateSession, timeSession);
            selectedExaminer = null;
            examiners = null;
            updateExaminerView(selectedExaminer);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ad_back) {
            finish();
        } else if (viewId == R.id.tv_cancel) {
            // The cancel button is the "not join" path, which asks for confirmation before any
            // request.
            showNotJoinDialog();
        } else if (viewId == R.id.tv_confirm) {
            trySubmit();
        }
    }

    @Override
    public void onRetryClick() {
        // Retry after a failed base load repeats only the base request; the cached sessions are
        // kept.
        requestBaseData2();
    }

    /**
     * 尝试提交预约信息
     */
    private void trySubmit() {
        // 判空
        if (building == null
                || dateSession == null || timeSession == null || selectedExaminer == null) {
            // All four picks must be set because showConfirmDialog and its confirm handler
            // dereference each of them.
            ToastUtil.showToast("请填写完整预约信息后再提交");
            return;
        }

        // 确认预约
        showConfirmDialog();
    }

    private void finishWithResult(boolean ok) {
        // Used on success paths with true; hint dialogs pass their goBack flag, so false yields
        // RESULT_CANCELED.
        setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    private void parseParams(Intent intent) {
        Bundle bundle = intent.getExtras();
        // A non-positive id is only logged, together with the intent's data URI, and loading still
        // proceeds with that id.
        taskId = BundleUtil.getLong(bundle, KEY_TASK_ID);

        if (taskId <= 0) {
            // An empty string stands in when the intent carries no data URI, so the log line is
            // always built.
            String url = intent.getData() != null ? intent.getData().toString() : "";
            String errMessage = "taskId=" + taskId + ", url=" + url;
            AppLogger.logError(tag2, "parseParam()", errMessage, "");
        }
    }

    private void initViews() {
        // The service is created once here, and every request method calls it.
        apiService = RetrofitUtil.createService(PassTaskApiService.class);

        nameView = findViewById(R.id.tv_name);
        dateView = findViewById(R.id.tv_date);
        buildingView = findViewById(R.id.tv_building);
        introView = findViewById(R.id.tv_intro);
        noticeView = findViewById(R.id.tv_notice);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 通关名称
        View houseView = findViewById(R.id.view_house);
        // Each row is a shared key/value layout, so the same tv_key and tv_value ids are looked up
        // within each row's own root.
        TextView contentTitleView = houseView.findViewById(R.id.tv_key);
        contentTitleView.setText(getString(R.string.pass_task_content));
        contentView = houseView.findViewById(R.id.tv_value);
        contentView.setHint("请选择您要通关的内容");
        contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // The current pick is sent back to the page only when content is already chosen;
                // for id "7", name "A" and type 2 the suffix is "?id=7&taskName=A&taskType=2".
                String params = "";
                if (building != null) {
                    params = "?id=" + building.resblockId + "&taskName=" + building.resblockName
                            + "&taskType=" + building.resblockType;
                }
                Intent intent = new Intent(PassTaskBookActivity.this, WebViewActivity.class);
                // The URL is the base URL, the search path, the task id, then the optional suffix;
                // the page's result returns through onActivityResult under REQUEST_CONTENT.
                String url = ApiConfig.getInstance().getZUrl() + "/wechat/pass/search/" + taskId + params;
                intent.putExtra("openUrl", url);
                startActivityForResult(intent, REQUEST_CONTENT);
            }
        });

        // 通关场次
        View timeView = findViewById(R.id.view_time);
        TextView timeTitleView = timeView.findViewById(R.id.tv_key);
        timeTitleView.setText(getString(R.string.pass_task_session));
        // The local variable shadows the field, so the field is reached through this.
        this.timeView = timeView.findViewById(R.id.tv_value);
        this.timeView.setHint("请选择您要通关的时间");
        this.timeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Clicks go through onValidClick, so rapid repeat taps do not stack up requests or
                // pickers.
                chooseTime();
            }
        });

        // 通关师
        View roleView = findViewById(R.id.view_role);
        TextView roleTitleView = roleView.findViewById(R.id.tv_key);
        roleTitleView.setText(getString(R.string.pass_task_examiner));
        examinerView = roleView.findViewById(R.id.tv_value);
        examinerView.setHint("请选择通关师");
        examinerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                chooseExaminer();
            }
        });
    }

    /**
     * The first tap fetches and then shows the picker from the callback; later taps show the
     * cached list at once.
     */
    private void chooseTime() {
        // 获取通关场次
        if (dateSessions == null) {
            requestSessions();
            return;
        }

        showDateSessions(dateSessions);
    }

    /**
     * Examiners are fetched per session, so both the date id and the time id must be known first.
     */
    private void chooseExaminer() {
        // 获取通关师
        if (dateSession == null || timeSession == null) {
            ToastUtil.showToast("请先选择通关场次");
            return;
        }

        if (examiners == null) {
            requestExaminers(dateSession.id, timeSession.id);
            return;
        }

        showExaminerPicker(examiners);
    }

    /**
     * 请求基础数据：通关任务信息
     */
    private void requestBaseData2() {
        // 请求数据
        setLoading(false);
        // On failure, code 12007 shows an exiting dialog, a connection error and other codes show
        // the error state, and only the other codes are logged.
        HttpCallback2<StudentTaskInfo> callback = new HttpCallback2<StudentTaskInfo>() {
            @Override
            public void onFailure(HttpCode ret) {
                if (isFinishing()) {
                    return;
                }

                if (ret.getCode() == 12007) {
                    // exit=true and goBack=false, so confirming the dialog finishes with
                    // RESULT_CANCELED.
                    showHintDialog(ret.getMessage(), true, false);
                    return;
                } else if (ret.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    showErrorMessage(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    showErrorMessage("加载失败");
                    String errMessage = "taskId=" + taskId + ", errCode=" + ret.getCode() + ", errMessage=" + ret.getMessage();
                    AppLogger.logError(tag2, "requestBaseData()", errMessage, "");
                }
            }

            @Override
            public void onSuccess(StudentTaskInfo task) {
                if (isFinishing()) {
                    return;
                }

                // A successful response can still carry code 50003, which leads to the training
                // dialog and leaves the screen unbound.
                if (task.code == 50003) {
                    showTrainingDialog(task.message, task.trainingHomePage);
                    return;
                }

                if (!task.isPassTaskOpen()) {
                    // For a closed task, the empty state is shown and the hint dialog finishes
                    // with RESULT_OK once confirmed.
                    showEmpty();
                    showHintDialog(getString(R.string.pass_task_unable_book_hint), true, true);
                    return;
                }

                showContent();
                // This is the only place taskInfo is set, right before the views are bound from
                // it.
                taskInfo = task;
                bindTaskInfo();
            }
        };
        HttpRequestHelper.request("pass:student", apiService.getStudentPassTaskForBook(taskId), callback);
    }

    /**
     * 请求通关师
     */
    private void requestExaminers(long dateId, long timeId) {
        setLoading(true);
        HttpCallback2<List<StudentTaskInfo.Examiner>> callback = new HttpCallback2<List<StudentTaskInfo.Examiner>>() {
            @Override
            public void onFailure(HttpCode ret) {
                if (isFinishing()) {
                    return;
                }

                // A failure restores the content and only shows a toast; examiners stays null, so
                // the next tap retries.
                showContent();
                if (ret.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    ToastUtil.showToast("加载失败");
                    String errMessage = "taskId=" + taskId + ", dateId=" + dateId + ", timeId=" + timeId +
                            ", errCode=" + ret.getCode() + ", errMessage=" + ret.getMessage();
                    AppLogger.logError(tag2, "requestExaminerOptions()", errMessage, "");
                }
            }

            @Override
            public void onSuccess(List<StudentTaskInfo.Examiner> list) {
                if (isFinishing()) {
                    return;
                }

                showContent();
                // An empty list is cached too, so later taps show the "no examiner" toast without
                // fetching again.
                examiners = list;
                showExaminerPicker(examiners);
            }
        };
        HttpRequestHelper.request("pass:examiner", apiService.getExaminers(taskId, dateId, timeId), callback);
    }

    /**
     * 请求场次
     */
    private void requestSessions() {
        setLoading(true);
        HttpCallback2<List<DateSession>> callback = new HttpCallback2<List<DateSession>>() {
            @Override
            public void onFailure(HttpCode ret) {
                if (isFinishing()) {
                    return;
                }

                // After a failed session fetch the cache stays null, so tapping the time row
                // fetches again.
                showContent();
                if (ret.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    ToastUtil.showToast("加载失败");
                    String errMessage = "taskId=" + "" + ", errCode=" + ret.getCode() + ", errMessage=" + ret.getMessage();
                    AppLogger.logError(tag2, "requestSessionOptions()", errMessage, "");
                }
            }

            @Override
            public void onSuccess(List<DateSession> list) {
                if (isFinishing()) {
                    return;
                }

                showContent();
                // Any return value of filterDateSessions is ignored; the same list object is
                // cached and shown.
                PassTaskHelper.filterDateSessions(list);
                // An empty list is cached as well, and showDateSessions then shows the exiting
                // no-session dialog.
                dateSessions = list;
                showDateSessions(dateSessions);
            }
        };
        HttpRequestHelper.request("pass:session", apiService.getSessions(taskId), callback);
    }

    /**
     * 不参加请求
     */
    private void requestNotJoin2() {
        setLoading(true);
        HttpCallback2<Boolean> callback = new HttpCallback2<Boolean>() {
            @Override
            public void onFailure(HttpCode ret) {
                if (isFinishing()) {
                    return;
                }

                showContent();
                if (ret.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    ToastUtil.showResToast(R.string.submit_fail_retry);

                    String errMessage = "taskId=" + taskId + ", errCode=" + ret.getCode() + ", errMessage=" + ret.getMessage();
                    AppLogger.logError(tag2, "requestNotJoin()", errMessage, "");
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                if (isFinishing()) {
                    return;
                }

                // A decline that succeeds ends the screen with RESULT_OK.
                finishWithResult(true);
            }
        };
        // This reads taskInfo, so it relies on the base load having succeeded.
        HttpRequestHelper.request("pass:notjoin", apiService.notJoin(taskId, taskInfo.passTaskExaminerTimeId), callback);
    }

    /**
     * 通关预约：网络请求
     */
    private void requestBook2(String buildingId, int buildingType, long examinerUserCode, long passTaskExaminerTimeId, long passTaskDateId, long passTaskTimeId) {
        setLoading(true);
        HttpCallback2<Boolean> callback = new HttpCallback2<Boolean>() {
            @Override
            public void onFailure(HttpCode ret) {
                if (isFinishing()) {
                    return;
                }

                showContent();

                // Codes outside 40001..40100 get the generic handling: a connection toast, or a
                // retry toast plus a log entry. Inside the range, four listed codes show a dialog
                // that does not exit, and the rest show the server message as a toast. For
                // example, 40050 gives a toast and 40003 gives the dialog.
                if (ret.getCode() < 40001 || ret.getCode() > 40100) {
                    if (ret.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                        ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                    } else {
                        ToastUtil.showResToast(R.string.submit_fail_retry);

                        String errMessage = "taskId=" + taskId + ", buildingId=" + buildingId + ", passTaskDateId=" + passTaskDateId +
                                ", passTaskTimeId=" + passTaskTimeId + ", examinerUserCode=" + examinerUserCode + ", passTaskExaminerTimeId=" + passTaskExaminerTimeId +
                                ", errCode=" + ret.getCode() + ", errMessage=" + ret.getMessage();
                        AppLogger.logError(tag2, "requestBook()", errMessage, "");
                    }
                } else if (ret.getCode() == 40002 || ret.getCode() == 40003 || ret.getCode() == 40007 || ret.getCode() == 40013) {
                    // exit=false, so the user stays on the screen with their picks intact and can
                    // change them and resubmit.
                    showHintDialog(ret.getMessage(), false, false);
                } else {
                    ToastUtil.showToast(ret.getMessage());
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                if (isFinishing()) {
                    return;
                }

                // A booking that succeeds ends the screen with RESULT_OK.
                finishWithResult(true);
            }
        };
        HttpRequestHelper.request("pass:book", apiService.bookPassTask(taskId, buildingId, buildingType, examinerUserCode, passTaskExaminerTimeId, passTaskDateId, passTaskTimeId), callback);
    }

    /**
     * 更新view
     */
    private void bindTaskInfo() {
        // Guards the case where no task has been loaded.
        if (taskInfo == null) {
            return;
        }

        // 更新活动名称
        nameView.setText(taskInfo.passTaskName);

        // 更新通关时间
        String dateText = PassTaskHelper.buildDate(taskInfo.startTime, taskInfo.endTime);
        // fillContent puts a label and its value into one text view.
        PassTaskHelper.fillContent(this, dateView, "通关日期", dateText);

        // 更新通关内容
        String buildingText = PassTaskHelper.buildBuilding(taskInfo.buildings, 10);
        PassTaskHelper.fillContent(this, buildingView, getString(R.string.pass_task_content), buildingText);

        // 更新简介
        String desc = TextUtils.isEmpty(taskInfo.passTaskDescription) ? " - " : taskInfo.passTaskDescription;
        PassTaskHelper.fillContent(this, introView, "简介", desc);

        // With no summary, the notice view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(taskInfo.passTaskSummary)) {
            noticeView.setText(taskInfo.passTaskSummary);
        }

        // 更新预约信息
        if (taskInfo.status == 1) {
            // Status 1 pre-fills the picks from the existing booking; only the first time of the
            // booked date is taken, and only when that date's times list is not empty.
            building = taskInfo.bookBuilding;

            dateSession = taskInfo.bookDateSession;
            if (CollectionUtil.isNotEmpty(dateSession.times)) {
                timeSession = dateSession.times.get(0);
            }

            selectedExaminer = taskInfo.bookExaminer;

            updateSelectedViews();
        }
    }

    /**
     * 更新已选择信息
     */
    private void updateSelectedViews() {
        // Refreshes all three rows from the current fields after a bulk change.
        updateBuildingView(building);
        updateTimeView(dateSession, timeSession);
        updateExaminerView(selectedExaminer);
    }

    /**
     * 更新通关楼盘
     */
    private void updateBuildingView(PassTaskBuilding buildingOption) {
        // Null text clears the row, so its hint shows again.
        contentView.setText(buildingOption != null ? buildingOption.resblockName : null);
    }

    /**
     * 更新通关师
     */
    private void updateExaminerView(StudentTaskInfo.Examiner examiner) {
        examinerView.setText(examiner != null ? examiner.userName : null);
    }

    private void updateTimeView(DateSession dateSession, TimeSession timeSession) {
        String timeDesc = null;
        // Both parts are needed to describe a session; otherwise the row is cleared back to its
        // hint.
        if (dateSession != null && timeSession != null) {
            timeDesc = PassTaskHelper.buildDateAndTime(dateSession.openDate, timeSession.getBeginTime(), timeSession.getEndTime());
        }
        timeView.setText(timeDesc);
    }

    private void showExaminerDialog(final List<StudentTaskInfo.Examiner> examiners, StudentTaskInfo.Examiner currentExaminer) {
        // Returns silently on an empty list; showExaminerPicker already toasts in that case before
        // calling here.
        if (CollectionUtil.isEmpty(examiners)) {
            return;
        }

        String title = "选择通关师";
        List<String> items = PassTaskHelper.getStringListFromExaminers(examiners);
        // The current examiner's position is used to preselect the row in the picker.
        int selectedIndex = PassTaskHelper.getPositionFromExaminers(examiners, currentExaminer);
        ListPickerBuilder builder = new ListPickerBuilder(this);
        builder.setTitle(title)
                .setItems(items)
                .setSelection(selectedIndex)
                .setListener(new ListPickerBuilder.ListPickerListener() {
                    @Override
                    public void onSelected(String name, int index) {
                        // The index maps straight into examiners because the picker items were
                        // built from the same list.
                        selectedExaminer = examiners.get(index);
                        updateExaminerView(selectedExaminer);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * 场次选择
     */
    private void showTimeDialog(final List<DateSession> dateSessions, DateSession dateSessionSelected, TimeSession timeSessionSelected) {
        if (CollectionUtil.isEmpty(dateSessions)) {
            return;
        }

        // Two indices, date then time, used to preselect the current session in the two-column
        // picker.
        int[] selectedPoint = PassTaskHelper.getPositionArrFromDateSessions(dateSessions, dateSessionSelected, timeSessionSelected);
        String title = "选择通关时间";
        List<String> dateItems = PassTaskHelper.getStringListFromDateSessions(dateSessions);
        List<String>[] timeItems = PassTaskHelper.getStringListArrayFromDateSessions(dateSessions);
        DoubleListPickerBuilder builder = new DoubleListPickerBuilder(hostContext);
        builder.setTitle(title)
                .setItems(dateItems, timeItems)
                .setListener(new DoubleListPickerBuilder.DoubleListPickerListener() {
                    @Override
                    public void onSelected(int dateIndex, int timeIndex, String dateName, String timeName) {
                        // A time index beyond the chosen date's time count is ignored; for a date
                        // with 2 times, index 2 returns without changing anything.
                        if (timeIndex >= CollectionUtil.size(dateSessions.get(dateIndex).times)) {
                            return;
                        }

                        // 获取日期
                        int dateSelectedIndex = dateIndex;
                        // This reads the cached field rather than the parameter; both are the same
                        // list when reached from chooseTime or requestSessions.
                        dateSession = PassTaskBookActivity.this.dateSessions.get(dateSelectedIndex);

                        // 获取场次
                        int timeSelectIndex = timeIndex;
                        timeSession = dateSession.times.get(timeSelectIndex);
                        updateTimeView(dateSession, timeSession);

                        // 清空已选通关师
                        selectedExaminer = null;
                        // The examiner list was fetched for the previous date and time ids, so it
                        // is dropped to force a new fetch.
                        examiners = null;
                        updateExaminerView(selectedExaminer);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .setSelection(selectedPoint[0], selectedPoint[1])
                .show();
    }

    /**
     * 显示提示弹框
     *
     * @param message 文案
     * @param exit    是否退出
     */
    private void showHintDialog(String message, final boolean exit, final boolean goBack) {
        // A new dialog is built on every call, with no cancel button. Confirming finishes the
        // screen only when exit is true, and goBack picks the result code.
        NewCommonDialog dialog = new NewCommonDialog.Builder(this)
                .setTitle3("提示")
                .setContent(message)
                .setCanceledOnTouchOutside(false)
                .setDismissOnClick(true)
                .setCancelableIgnored(false)
                .setCancelButton(null, null)
                .setConfirmButton(getString(R.string.dialog_i_konw), new NewCommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (exit) {
                            finishWithResult(goBack);
                        }
                    }
                })
                .create();
        // Returning true for the back key consumes it, so the dialog closes only through its
        // button.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    /**
     * 展示通关场次
     */
    private void showDateSessions(List<DateSession> dateSessions) {
        // With no sessions, the screen exits with RESULT_CANCELED once the dialog is confirmed; a
        // cached empty list leads here again.
        if (CollectionUtil.isEmpty(dateSessions)) {
            // 无可预约通关场次
            showHintDialog(getString(R.string.pass_task_no_session_hint), true, false);
            return;
        }

        showTimeDialog(dateSessions, dateSession, timeSession);
    }

    /**
     * 展示通关师选择器
     */
    private void showExaminerPicker(List<StudentTaskInfo.Examiner> examiners) {
        if (CollectionUtil.isEmpty(examiners)) {
            ToastUtil.showToast("暂无可预约通关师");
            return;
        }

        // The current examiner is passed so the picker opens on it.
        showExaminerDialog(examiners, selectedExaminer);
    }

    /**
     * 显示确认预约弹框
     */
    private void showConfirmDialog() {
        // The dialog is built once and reused. Its buttons read the fields when clicked, so a
        // later show uses the latest picks. Because of setDismissOnClick(false), each button
        // dismisses the dialog itself.
        if (confirmDialog == null) {
            NewCommonDialog.Builder builder = new NewCommonDialog.Builder(this)
                    .setTitle3("确认预约")
                    .setCanceledOnTouchOutside(false)
                    .setDismissOnClick(false)
                    .setCancelButton(getString(R.string.dialog_cancel), new NewCommonDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    })
                    .setConfirmButton(getString(R.string.dialog_confirm), new NewCommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }

                            // The booking sends the current picks plus taskInfo's
                            // passTaskExaminerTimeId; the dialog is dismissed before the request
                            // starts.
                            requestBook2(building.resblockId, building.resblockType, selectedExaminer.examinerUserCode, taskInfo.passTaskExaminerTimeId,
                                    dateSession.id, timeSession.id);
                        }
                    });
            confirmDialog = builder.create();
        }

        // The body is inflated again on each show and set as the custom view, so it always
        // reflects the current picks.
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_pass_task_confirm, null, false);
        TextView nameView = rootView.findViewById(R.id.tv_name);
        nameView.setText(taskInfo.passTaskName);

        // 通关内容
        TextView buildingView = rootView.findViewById(R.id.tv_house);
        PassTaskHelper.fillContent(this, buildingView, getString(R.string.pass_task_content), building.resblockName);

        // 通关时间
        TextView timeView = rootView.findViewById(R.id.tv_time);
        String sessionDesc = PassTaskHelper.buildDateAndTime(dateSession.openDate, timeSession.getBeginTime(), timeSession.getEndTime());
        PassTaskHelper.fillContent(this, timeView, getString(R.string.pass_task_session), sessionDesc);

        // 通关与角色
        TextView examinerView = rootView.findViewById(R.id.tv_role);
        String examinerDesc = selectedExaminer.getShow();
        PassTaskHelper.fillContent(this, examinerView, getString(R.string.pass_task_examiner), examinerDesc);

        // 超时时长（小时）
        int timeoutHours = taskInfo.timeOutHours;

        // 提示信息
        TextView hintView = rootView.findViewById(R.id.tv_hint);

        // The hours text is formatted first and then embedded in the full hint, so its span can be
        // located by text.
        String hourDesc = getString(R.string.pass_task_attend_on_time_red_hint, timeoutHours);
        String text = getString(R.string.pass_task_attend_on_time_hint, hourDesc);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_fa5741));
        SpannableString spannableString = new SpannableString(text);
        // The red span covers the first occurrence of the hours text; if it starts at index 6 and
        // is 4 characters long, the span is 6 to 10.
        spannableString.setSpan(colorSpan, text.indexOf(hourDesc), text.indexOf(hourDesc) + hourDesc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(spannableString);

        confirmDialog.setCustomView(rootView);

        confirmDialog.show();
    }

    private void showNotJoinDialog() {
        // Built once and reused. Confirm does not dismiss the dialog, so it stays up while the
        // request runs; success finishes the screen, and failure shows a toast.
        if (notJoinDialog == null) {
            NewCommonDialog.Builder builder = new NewCommonDialog.Builder(this)
                    .setTitle3(getString(R.string.pass_task_not_join))
                    .setContent(getString(R.string.pass_task_not_join_hint))
                    .setCanceledOnTouchOutside(false)
                    .setDismissOnClick(false)
                    .setCancelButton(getString(R.string.dialog_cancel), new NewCommonDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            if (notJoinDialog != null) {
                                notJoinDialog.dismiss();
                            }
                        }
                    })
                    .setConfirmButton(getString(R.string.dialog_confirm), new NewCommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestNotJoin2();
                        }
                    });
            notJoinDialog = builder.create();
        }
        notJoinDialog.show();
    }

    private void showTrainingDialog(String message, String url) {
        // With an empty message no dialog appears and the screen stays in whatever state the load
        // left it.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Stored in noPassDialog so the button listeners can dismiss it. Both buttons call
        // finish() directly without setResult, so a result caller receives Android's default
        // RESULT_CANCELED.
        NewCommonDialog.Builder builder = new NewCommonDialog.Builder(this)
                .setTitle3("提示")
                .setContent(message)
                .setCanceledOnTouchOutside(false)
                .setDismissOnClick(false)
                .setCancelButton("暂不训练", new NewCommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        noPassDialog.dismiss();
                        finish();
                    }
                })
                .setConfirmButton("去训练", new NewCommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        noPassDialog.dismiss();
                        // Opens the training page from the task response through the router before
                        // this screen finishes.
                        routeToPath("zdapp://zhidao/web/index")
                                .with("openUrl", url)
                                .navigate(getApplicationContext());
                        finish();
                    }
                });
        noPassDialog = builder.create();
        // The back key is consumed, so the user must pick one of the two buttons.
        noPassDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        noPassDialog.show();
    }
}
