/*
 * Shows one paginated list of pass tasks for either the student or the examiner role, and for
 * either the undone tab or the other tab, as chosen by the fragment arguments. It also lets a
 * student ask to leave a session. The pull-to-refresh list calls back into onRefresh,
 * onPullRefresh and onLoadMore, and all three go through loadPassTasks. The responses fill the
 * adapter and tell the list whether more pages remain. The first load waits until the fragment
 * both has a view and is visible, which is tracked by userVisible and the three-state dataLoaded.
 * A leave click starts a server check, then a reason dialog, then the cancel request and a reload
 * of page one.
 */
package app.passtask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.passTask.PassTaskApiService;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.passTask.CanCancelInfo;
import com.cydetec.zhidao.bean.passTask.ExaminerTaskInfo;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.module.passTask.activity.PassTaskBookActivity;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseActivity;
import app.dialog3.NewCommonDialog;
import app.share.ActivityUtils;
import com.cydetec.common.ui.utils.ToastUtil;

import adapter.PassTaskAdapter;

import display.TaskDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PassTaskListFragment extends Fragment implements RefreshListView.RefreshListener {
    /**
     * Defaults used when the arguments lack these keys; onActivityCreated overwrites them.
     */
    private boolean tabUndone = true;
    private boolean roleStudent = true;
    /**
     * Page number last returned by the server. onLoadMore asks for the next one, so after page 2
     * arrives the next load requests page 3.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private RefreshListView refreshListView;
    private PassTaskAdapter adapter;
    private PassTaskApiService apiService;
    /**
     * True while a list request is in flight. loadPassTasks refuses to start another until a
     * callback clears it, so a pull and a load-more never overlap.
     */
    private boolean loading = false;

    private NewCommonDialog tipDialog;
    private NewCommonDialog reasonDialog;
    /**
     * Train id of the latest leave request. The reason dialog is built once, and its confirm
     * listener reads this field so it submits the current id rather than the id from the first
     * call.
     */
    private long leaveTrainId;

    /**
     * Has three states: null means no list request since the view was created, false means a
     * request was made but has not yet succeeded, and true means at least one success. Only null
     * lets triggerRefresh start a load.
     */
    private Boolean dataLoaded;
    private boolean userVisible;

    private void updateLoadState(boolean hasData) {
        // Only a false state takes the new result. A null state stays null, and a true state is
        // never reverted by a later failure.
        if (dataLoaded != null && !dataLoaded) {
            dataLoaded = hasData;
        }
    }

    private void triggerRefresh() {
        // Needs visibility, an existing view and a never-requested state. So whichever of
        // setUserVisibleHint and onActivityCreated comes last starts the first load, and it runs
        // only once per view.
        if (userVisible && getView() != null && dataLoaded == null) {
            refreshListView.resetAndRefresh();
        }
    }

    private void checkCanLeave(final long trainId) {
        showLoading();
        HttpRequestHelper.request("pass:canCancel", apiService.canCancelPassTask(trainId),
                new HttpCallback2<CanCancelInfo>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // The callback may arrive after the host is gone, and all UI work is
                        // skipped in that case.
                        if (!ActivityUtils.isActivityAlive(getContext())) {
                            return;
                        }
                        hideLoading();
                        // Connection errors show the connect message from HttpCode; any other
                        // failure shows the generic leave-failed text.
                        if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                        } else {
                            ToastUtil.showToast(getString(R.string.pass_task_leave_fail));
                        }
                    }

                    @Override
                    public void onSuccess(CanCancelInfo data) {
                        if (!ActivityUtils.isActivityAlive(getContext())) {
                            return;
                        }
                        hideLoading();
                        // When leaving is allowed, ask for a reason. Otherwise the server's toast
                        // text explains why, and it is shown in the tip dialog.
                        if (data.canOperate) {
                            showReasonDialog(trainId);
                        } else {
                            showTip(data.toast);
                        }
                    }
                });
    }

    private void submitLeave(final long trainId, final String reason) {
        showLoading();
        HttpRequestHelper.request("pass:cancel", apiService.cancelPassTask(trainId, reason),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        if (!ActivityUtils.isActivityAlive(getContext())) {
                            return;
                        }
                        hideLoading();
                        if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                            ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                        } else {
                            ToastUtil.showToast(getString(R.string.pass_task_leave_fail));
                        }
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        if (!ActivityUtils.isActivityAlive(getContext())) {
                            return;
                        }
                        hideLoading();
                        ToastUtil.showToast("请假成功");
                        // Reloads from page one so the list reflects the cancelled session.
                        onPullRefresh();
                    }
                });
    }

    private void showTip(String content) {
        // The dialog is built once and reused. The content is set again on every call because the
        // builder only saw the first text.
        if (tipDialog == null) {
            tipDialog = new NewCommonDialog.Builder(getContext())
                    .setTitle3("提示")
                    .setContent(content)
                    .setCanceledOnTouchOutside(false)
                    .setDismissOnClick(true)
                    .setCancelableIgnored(false)
                    .setCancelButton(null, null)
                    .setConfirmButton(getString(R.string.dialog_i_konw), new NewCommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            tipDialog.dismiss();
                        }
                    })
                    .create();
        }
        tipDialog.setContent(content);
        tipDialog.show();
    }

    private void showReasonDialog(final long trainId) {
        leaveTrainId = trainId;
        if (reasonDialog == null) {
            // The layout and its EditText are inflated only once together with the dialog, so text
            // typed earlier stays in the field when the dialog is shown again.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pass_task_reason, null, false);
            final EditText reason = (EditText) view.findViewById(R.id.et_reason);
            reasonDialog = new NewCommonDialog.Builder(getContext())
                    .setTitle3("本场请假")
                    .setCanceledOnTouchOutside(false)
                    .setDismissOnClick(false)
                    .setCancelButton(getString(R.string.dialog_cancel), new NewCommonDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            reasonDialog.dismiss();
                        }
                    })
                    .setConfirmButton(getString(R.string.dialog_confirm), new NewCommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String reasonStr = reason.getText().toString().trim();
                            // An empty or whitespace-only reason keeps the dialog open, since
                            // dismiss-on-click is off, and shows a hint instead of submitting.
                            if (TextUtils.isEmpty(reasonStr)) {
                                ToastUtil.showToast(getString(R.string.pass_task_fill_rease));
                                return;
                            }
                            reasonDialog.dismiss();
                            submitLeave(leaveTrainId, reasonStr);
                        }
                    })
                    .create();
            reasonDialog.setCustomView(view);
        }
        reasonDialog.show();
    }

    private void loadPassTasks(final int index) {
        // The tag combines role and tab, for example "passTasklist:true-true" for a student's
        // undone tab.
        String tag = "passTasklist" + ":" + roleStudent + "-" + tabUndone;
        // There is no service before onActivityCreated, and no second request may start while one
        // is running. Such calls are dropped, not queued.
        if (apiService == null || loading) {
            return;
        }
        // Marks the view as having requested data, which stops triggerRefresh from starting
        // another load.
        if (dataLoaded == null) {
            dataLoaded = new Boolean(false);
        }

        loading = true;
        // The undone tab sends status 0, and the other tab sends -1.
        final int status = tabUndone ? 0 : -1;
        if (roleStudent) {
            HttpRequestHelper.request(tag, apiService.getStudentPassTaskList(status, index, pageSize),
                    new HttpCallback2<PaginationInfo<StudentTaskInfo>>() {
                        @Override
                        public void onFailure(HttpCode code) {
                            // Cleared before the alive check so a later request is not blocked,
                            // even when the UI is gone.
                            loading = false;
                            if (!ActivityUtils.isActivityAlive(getContext())) {
                                return;
                            }
                            updateLoadState(false);
                            refreshListView.finishRefreshWithError();
                        }

                        @Override
                        public void onSuccess(PaginationInfo<StudentTaskInfo> data) {
                            loading = false;
                            if (!ActivityUtils.isActivityAlive(getContext())) {
                                return;
                            }
                            updateLoadState(true);
                            // Taken from the response rather than from index, so the next
                            // load-more follows the server's page numbering.
                            pageNo = data.getPageNo();
                            // A null page list is treated as empty, so the adapter and the list's
                            // end state still update.
                            List<StudentTaskInfo> taskList = data.getPageList() == null ? new ArrayList<StudentTaskInfo>() : data.getPageList();
                            // A first page replaces the old rows; later pages are appended.
                            if (data.isFirstPage()) {
                                adapter.clear();
                            }
                            adapter.appendPage(taskList, data.isFirstPage());
                            // Student list only: after a page-one reload that has rows, the list
                            // scrolls back to the top.
                            if (index == 1 && adapter.getCount() > 0) {
                                refreshListView.getListView().setSelection(0);
                            }
                            // Passes whether more pages remain, which is false on the last page.
                            refreshListView.finishRefresh(!data.isLastPage());
                        }
                    });
        } else {
            HttpRequestHelper.request(tag, apiService.getExaminerPassTaskList(status, index, pageSize),
                    new HttpCallback2<PaginationInfo<ExaminerTaskInfo>>() {
                        @Override
                        public void onFailure(HttpCode code) {
                            loading = false;
                            if (!ActivityUtils.isActivityAlive(getContext())) {
                                return;
                            }
                            updateLoadState(false);
                            refreshListView.finishRefreshWithError();
                        }

                        @Override
                        public void onSuccess(PaginationInfo<ExaminerTaskInfo> data) {
                            loading = false;
                            if (!ActivityUtils.isActivityAlive(getContext())) {
                                return;
                            }
                            updateLoadState(true);
                            pageNo = data.getPageNo();
                            List<ExaminerTaskInfo> taskList = data.getPageList() == null ? new ArrayList<ExaminerTaskInfo>() : data.getPageList();
                            if (data.isFirstPage()) {
                                adapter.clear();
                            }
                            adapter.appendPage(taskList, data.isFirstPage());
                            refreshListView.finishRefresh(!data.isLastPage());
                        }
                    });
        }
    }

    private void showLoading() {
        FragmentActivity activity = getActivity();
        // The loading state is shown only when the host is a BaseActivity; other hosts get no
        // indicator.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    private void hideLoading() {
        FragmentActivity activity = getActivity();
        // Ends the loading state by switching a BaseActivity host back to its content view.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showContent();
        }
    }

    @Override
    public void onLoadMore() {
        loadPassTasks(pageNo + 1);
    }

    @Override
    public void onPullRefresh() {
        loadPassTasks(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for onActivityCreated, which runs after this and wires the adapter and the refresh
        // listener onto it.
        refreshListView = (RefreshListView) view.findViewById(R.id.st_refreshlistview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pass_task_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be set before this point; a missing key falls back to the field
        // default.
        tabUndone = getArguments().getBoolean("extra_is_tab_undone", tabUndone);
        roleStudent = getArguments().getBoolean("extra_is_role_student", roleStudent);
        apiService = RetrofitUtil.createService(PassTaskApiService.class);
        pageNo = 1;
        adapter = new PassTaskAdapter(getContext(), tabUndone, roleStudent);
        adapter.setListener(new PassTaskAdapter.PassTaskAdapterListener() {
            @Override
            public void onLeaveClick(long trainId) {
                checkCanLeave(trainId);
            }

            @Override
            public void onDetailClick(int position) {
                TaskDisplayUtil.showTask(getContext(), position, 10002);
            }

            @Override
            public void onBookClick(long trainId) {
                // The context is cast to Activity, so the fragment must be attached to an
                // Activity. 10001 is the request code for the booking result.
                PassTaskBookActivity.startForResult((Activity) getContext(), trainId, 10001);
            }
        });
        refreshListView.getListView().setAdapter(adapter);
        refreshListView.setRefreshListener(this);
        String emptyHint = roleStudent ? getString(R.string.pass_task_no_task) : getString(R.string.pass_task_no_student_book);
        refreshListView.setEmptyDefaultHint(emptyHint);
        // Covers the case where the fragment became visible before its view existed.
        triggerRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting to null lets the next view created for this fragment load again once it is
        // visible.
        userVisible = false;
        dataLoaded = null;
    }

    @Override
    public void onRefresh() {
        // Like onPullRefresh, this restarts from page one.
        loadPassTasks(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Covers the case where the view exists before the fragment becomes visible;
        // triggerRefresh ignores calls that arrive without a view.
        triggerRefresh();
    }
}
