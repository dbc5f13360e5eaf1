/*
 * Shows a paged pull-to-refresh list of pass tasks, either the undone or the done tab, for a
 * student or an examiner, depending on two boolean arguments. Loading is lazy: lazyLoad starts a
 * refresh only when the fragment is visible, its view exists and no first load has been tried yet.
 * Refresh callbacks from RefreshListView go to requestData, which lets one list request run at a
 * time and hands each page to the adapter. Row actions from the adapter open a book page, open a
 * live room, or start a two-step leave flow. That flow asks the server whether leave is allowed,
 * collects a reason in a dialog, submits it and then reloads from page 1.
 */
package com.cydetec.zhidao.module.passTask.fragment;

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
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.common.PaginationInfo;
import com.cydetec.zhidao.bean.passTask.CanCancelInfo;
import com.cydetec.zhidao.bean.passTask.CommonPassTaskInfo;
import com.cydetec.zhidao.bean.passTask.ExaminerTaskInfo;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;
import com.cydetec.zhidao.common.dialog.NewCommonAlertDialog;
import com.cydetec.zhidao.common.pulltorefresh.view.RefreshListView;
import com.cydetec.zhidao.common.util.HelpUitl;
import com.cydetec.zhidao.module.passTask.activity.PassTaskBookActivity;
import com.cydetec.zhidao.module.passTask.adapter.PassTaskListAdapter;
import com.cydetec.zhidao.module.passTask.helper.PassTaskHelper;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;

/**
 * 待办页，已办页Fragment
 */

public class PassTaskListFragment extends Fragment implements RefreshListView.RefreshListener {

    /**
     * Argument keys read in onActivityCreated. A missing key keeps the field's default of true.
     */
    public static final String EXTRA_IS_TAB_UNDONE = "extra_is_tab_undone";
    public static final String EXTRA_IS_ROLE_STUDENT = "extra_is_role_student";

    private PassTaskApiService mService;
    private RefreshListView mRefreshListView;
    private PassTaskListAdapter mAdapter;

    private boolean mVisibleToUser;
    /**
     * Three states: null means no list load has been tried, false means the first load is in
     * flight or failed, true means a load has succeeded.
     */
    private Boolean mFirstLoaded;
    private boolean mIsTabUndone = true;//是否是待办列表或未完成页
    private boolean mIsStudentRole = true;//是否是学生角色
    /**
     * Holds the page number the server last reported. onRefresh asks for this page again and
     * onLoadMore asks for the next one.
     */
    private int mPageNo = 1;
    private int mPageSize = 20;
    /**
     * Set before each list request and cleared first thing in both callbacks, even when the screen
     * is gone, so later requests are not blocked forever.
     */
    private boolean isLoading = false;

    private NewCommonAlertDialog mHintDialog;//提示框（当前场景不允许请假）
    private NewCommonAlertDialog mLeaveDialog;//输入请假原因提交框
    /**
     * The leave dialog is built only once, so its confirm handler reads this field instead of the
     * bookId captured the first time the dialog was built.
     */
    private long mLeaveBookId;//当前请假的场次

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pass_task_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags means a recreated view loads again lazily once it becomes visible.
        mVisibleToUser = false;
        mFirstLoaded = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshListView = view.findViewById(R.id.st_refreshlistview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be given an arguments Bundle before it attaches, because
        // getArguments() is dereferenced here without a null check.
        mIsTabUndone = this.getArguments().getBoolean(EXTRA_IS_TAB_UNDONE, mIsTabUndone);
        mIsStudentRole = this.getArguments().getBoolean(EXTRA_IS_ROLE_STUDENT, mIsStudentRole);
        mService = RetrofitUtil.createService(PassTaskApiService.class);
        mPageNo = 1;
        mAdapter = new PassTaskListAdapter(getContext(), mIsTabUndone, mIsStudentRole);
        mAdapter.setListener(new PassTaskListAdapter.IApapterListener() {
            @Override
            public void enterBookPage(long bookId) {
                PassTaskBookActivity.startForResult((Activity) getContext(), bookId, 10001);
            }

            @Override
            public void enterLivePage(int liveType) {
                PassTaskHelper.startLiveRoom(PassTaskListFragment.this.getContext(), liveType, 10002);
            }

            @Override
            public void onLeave(long bookId) {
                // Starts the leave flow. The reason dialog only appears if the server reports that
                // leave is allowed.
                PassTaskListFragment.this.requestCanCancel(bookId);
            }
        });
        mRefreshListView.getListView().setAdapter(mAdapter);
        mRefreshListView.setRefreshListener(this);
        String defaulthint;
        if (mIsStudentRole) {
            defaulthint = getString(R.string.pass_task_no_task);
        } else {
            defaulthint = getString(R.string.pass_task_no_student_book);
        }
        // Students and examiners see different text when the list is empty.
        mRefreshListView.setEmptyDefaultHint(defaulthint);
        // Covers the case where setUserVisibleHint(true) arrived before the view existed, when
        // lazyLoad could not act yet.
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        // Reloads the current page. On the first lazy load mPageNo is 1.
        requestData(mPageNo);
    }

    @Override
    public void onPull() {
        // A pull always restarts from page 1. The server's reply then sets mPageNo again.
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 has loaded, mPageNo is 2, so loading more requests page 3.
        requestData(mPageNo + 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        // This can be called before onCreateView, so lazyLoad checks getView() itself.
        lazyLoad();
    }

    private void lazyLoad() {
        // All three conditions must hold, so the automatic refresh runs at most once per view.
        // After a failed first load, mFirstLoaded stays false, so this method does not retry.
        if (mVisibleToUser && getView() != null && mFirstLoaded == null) {
            mRefreshListView.refresh();
        }
    }

    /**
     * 过关待办列表已办列表
     */
    private void requestData(final int pageNo) {
        // The request tag differs for each role and tab combination.
        String tag = "passTasklist:" + mIsStudentRole + "-" + mIsTabUndone;
        if (mService != null && !isLoading) {
            if (mFirstLoaded == null) {
                // Leaving null here stops lazyLoad from starting a second automatic refresh.
                mFirstLoaded = new Boolean(false);//首次加载过了
            }
            isLoading = true;
            // The server is sent status 0 for the undone tab and -1 otherwise.
            final int status = mIsTabUndone ? 0 : -1;
            if (mIsStudentRole) {
                HttpUtil.request(tag, mService.getStudentPassTaskList(status, pageNo, mPageSize), new HttpResponse<PaginationInfo<StudentTaskInfo>>() {
                    @Override
                    public void onSuccess(PaginationInfo<StudentTaskInfo> data) {
                        isLoading = false;
                        // Results that arrive after the activity is no longer valid are dropped
                        // without touching any views.
                        if (!HelpUitl.isVailidActiviy(getContext())) return;
                        handleFirstLoadFlag(true);
                        // Takes the page number from the server rather than trusting pageNo.
                        mPageNo = data.getPageNo();
                        // A null page list becomes an empty list, so the adapter never receives
                        // null. The server's first-page flag is passed along with the items.
                        mAdapter.setDatas(data.getPageList() == null ? new ArrayList<CommonPassTaskInfo>() : new ArrayList<CommonPassTaskInfo>(data.getPageList()), data.isFirstPage());
                        if (data.isFirstPage()) {
                            // Read markers are cleared only when the server says this is the first
                            // page.
                            mAdapter.clearReaded();
                        }
                        // Scrolls back to the top after a page-1 request that returned at least
                        // one row.
                        if (pageNo == 1 && mAdapter.getCount() > 0) {
                            mRefreshListView.getListView().setSelection(0);
                        }
                        // Load-more stays enabled only while the server says this is not the last
                        // page.
                        mRefreshListView.refreshComplete(!data.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        isLoading = false;
                        if (!HelpUitl.isVailidActiviy(getContext())) return;
                        // A failed first load leaves mFirstLoaded at false.
                        handleFirstLoadFlag(false);
                        mRefreshListView.refreshCompleteError();
                    }
                });
            } else {
                // The examiner branch handles the response the same way as the student branch,
                // except that it does not scroll back to the top.
                HttpUtil.request(tag, mService.getExaminerPassTaskList(status, pageNo, mPageSize), new HttpResponse<PaginationInfo<ExaminerTaskInfo>>() {
                    @Override
                    public void onSuccess(PaginationInfo<ExaminerTaskInfo> data) {
                        isLoading = false;
                        if (!HelpUitl.isVailidActiviy(getContext())) return;
                        handleFirstLoadFlag(true);
                        mPageNo = data.getPageNo();
                        mAdapter.setDatas(data.getPageList() == null ? new ArrayList<CommonPassTaskInfo>() : new ArrayList<CommonPassTaskInfo>(data.getPageList()), data.isFirstPage());
                        if (data.isFirstPage()) {
                            mAdapter.clearReaded();
                        }
                        mRefreshListView.refreshComplete(!data.isLastPage());
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        isLoading = false;
                        if (!HelpUitl.isVailidActiviy(getContext())) return;
                        handleFirstLoadFlag(false);
                        mRefreshListView.refreshCompleteError();
                    }
                });
            }
        }
    }

    /**
     * 请假第一步
     */
    private void requestCanCancel(final long bookId) {
        // The loading view is shown on the host activity and hidden again in both callbacks once
        // the activity is still valid.
        showLoadingView();
        HttpUtil.request("pass:canCancel", mService.canCancelPassTask(bookId), new HttpResponse<CanCancelInfo>() {
            @Override
            public void onSuccess(CanCancelInfo data) {
                if (!HelpUitl.isVailidActiviy(getContext())) return;
                showContentView();
                // canOperate chooses between the reason dialog and a hint dialog that shows the
                // server's toast text.
                if (data.canOperate) {
                    showLeaveDialog(bookId);
                } else {
                    showHintDialog(data.toast);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (!HelpUitl.isVailidActiviy(getContext())) return;
                showContentView();
                // A connection error shows the network message. Every other failure shows the
                // generic leave-failed text.
                if (code.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtils.toast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    ToastUtils.toast(getString(R.string.pass_task_leave_fail));
                }
            }
        });
    }

    /**
     * 请假第二步
     */
    private void requestCancel(final long bookId, String reason) {
        showLoadingView();
        HttpUtil.request("pass:cancel", mService.cancelPassTask(bookId, reason), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (!HelpUitl.isVailidActiviy(getContext())) return;
                showContentView();
                ToastUtils.toast("请假成功");
                // Reloads from page 1 so the list reflects the leave that was just submitted.
                onPull();
            }

            @Override
            public void onFailure(HttpCode code) {
                if (!HelpUitl.isVailidActiviy(getContext())) return;
                showContentView();
                if (code.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    ToastUtils.toast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                } else {
                    ToastUtils.toast(getString(R.string.pass_task_leave_fail));
                }
            }
        });
    }

    private void handleFirstLoadFlag(boolean success) {
        // Only a false flag changes, so a success recorded earlier is never undone, and a null
        // flag stays null for lazyLoad.
        if (mFirstLoaded != null && !mFirstLoaded) {
            mFirstLoaded = success;
        }
    }

    private void showLoadingView() {
        FragmentActivity activity = getActivity();
        // Hosts that are not ProjectActivity get no loading indicator.
        if (activity instanceof ProjectActivity) {
            ((ProjectActivity) activity).showLoadingView();
        }
    }

    private void showContentView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ProjectActivity) {
            ((ProjectActivity) activity).showContentView();
        }
    }

    private void showHintDialog(String content) {
        if (mHintDialog == null) {
            mHintDialog = new NewCommonAlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setContent(content)
                    .setOutsiderClick(false)
                    .setCancelWhenClick(true)
                    .setCancelEnble(false)
                    .setCancel(null, null)
                    .setConfirm(getString(R.string.dialog_i_konw), new NewCommonAlertDialog.OnConfirmDialogInterface() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                        }
                    }).create();

        }
        mHintDialog.setContent(content);
        mHintDialog.show();
    }

    private void showLeaveDialog(final long bookId) {
        // Stored before the dialog is shown so the shared confirm handler submits the booking that
        // was tapped most recently.
        mLeaveBookId = bookId;
        if (mLeaveDialog == null) {
            View customview = LayoutInflater.from(getContext()).inflate(R.layout.layout_pass_task_reason, null, false);
            final EditText reasonEt = customview.findViewById(R.id.et_reason);
            mLeaveDialog = new NewCommonAlertDialog
                    .Builder(getContext())
                    .setTitle("本场请假")
                    .setOutsiderClick(false)
                    .setCancelWhenClick(false)
                    .setCancel(getString(R.string.dialog_cancel), new NewCommonAlertDialog.OnCancelDialogInterface() {
                        @Override
                        public void onCancel() {
                            mLeaveDialog.dismiss();
                        }
                    })
                    .setConfirm(getString(R.string.dialog_confirm), new NewCommonAlertDialog.OnConfirmDialogInterface() {
                        @Override
                        public void onConfirm() {
                            // The reason is trimmed, so input made only of spaces counts as empty.
                            final String reason = reasonEt.getText().toString().trim();
                            if (TextUtils.isEmpty(reason)) {
                                ToastUtils.toast(getString(R.string.pass_task_fill_rease));
                                // Returning before dismiss() keeps the dialog open so the user can
                                // enter a reason.
                                return;
                            }
                            mLeaveDialog.dismiss();
                            requestCancel(mLeaveBookId, reason);
                        }
                    }).create();
            // The reason EditText is attached once and stays the dialog's content for every later
            // show.
            mLeaveDialog.setCustomView(customview);
        }
        mLeaveDialog.show();
    }

}
