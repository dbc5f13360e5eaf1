/*
 * Full-screen dialog that shows up to eight text options from the supplied CourseCommentOrderInfo
 * items in a three-column grid and sends one chosen option plus an optional suggestion through
 * submitCommonComment with level 1. A caller constructs it and then calls initData, which copies
 * each item's text and runs update to clear old input and bind the options. The option adapter is
 * created on the first update and rebound on later ones. The close button dismisses and, when no
 * submit is pending, reports level 0. The field mSubmitCall is shared by request and its callbacks
 * to track the newest in-flight call.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.common.dialog.SafeDialog;
import com.cydetec.zhidao.base.util.KeyboardUtils;
import com.cydetec.zhidao.module.course.adapter.CourseCommentOptionAdapter;
import com.cydetec.zhidao.net.AllowBodyNullHttpResponse;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderCommentDialog extends SafeDialog {

    /**
     * Number of grid columns, read back through the layout manager by the item decoration.
     */
    private final int SPAN_COUNT = 3;
    /**
     * Upper bound on shown options; update trims the list to this size.
     */
    private final int MAX_OF_OPTION = 8;
    /**
     * Passed to the adapter as the number of options that can be selected at once.
     */
    private final int MAX_SELECT_COUNT = 1;
    /**
     * Option labels, created on the first initData and cleared and refilled on later calls; after
     * update it may be a subList view of itself.
     */
    private List<String> mCommentOrderInfoList;

    private TextView mTvSubmit;
    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    private CourseCommentOptionAdapter mOptionAdapter;
    private EditText mEtSuggest;

    /**
     * Stored by initData and sent unchanged with every request, including the level-0 close
     * report; both stay 0 if initData was never called.
     */
    private int mCourseType;
    private int mTargetId;

    private CourseApiService mApiService;
    /**
     * Newest submit call, or null once its callback has run; the close handler reads it to skip
     * the level-0 report.
     */
    private Call<BigDecimal> mSubmitCall;

    public OrderCommentDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        // 消除边框
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置全屏
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The edited attributes take effect only once written back to the window.
        window.setAttributes(attributes);

        // Must come before initView, since findViewById looks up views in this content.
        setContentView(R.layout.layout_order_comment_dialog);

        initView();
    }

    private void initView() {
        mTvSubmit = findViewById(R.id.tv_submit);
        mIvClose = findViewById(R.id.iv_close);
        mRecyclerView = findViewById(R.id.rv_option);
        mEtSuggest = findViewById(R.id.et_suggest);

        // Closing still reports level 0 unless a submit is pending. Because level is 0, request
        // shows no toast for success or failure, so the already dismissed dialog stays silent.
        mIvClose.setOnClickListener(v -> {
            dismiss();
            if (mSubmitCall == null) {
                request(mCourseType, mTargetId, 0, "", "");
            }
        });

        mTvSubmit.setOnClickListener(v -> submit());
    }

    /**
     * Keeps only getItemTxt of each item; a null list leaves the labels empty, and update still
     * binds that empty list.
     */
    public void initData(List<CourseCommentOrderInfo> commentOrderInfoList, int courseType, int targetId) {
        mCourseType = courseType;
        mTargetId = targetId;

        if (mCommentOrderInfoList == null) {
            mCommentOrderInfoList = new ArrayList<>();
        } else {
            mCommentOrderInfoList.clear();
        }

        if (commentOrderInfoList != null) {
            for (CourseCommentOrderInfo info : commentOrderInfoList) {
                mCommentOrderInfoList.add(info.getItemTxt());
            }
        }

        update();
    }

    /**
     * Reached only when mOptionAdapter is null, so the decoration below is added once.
     */
    private void initOptionAdapter(List<String> list) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int index = params.getViewLayoutPosition();
                // Column of the item; for example, index 4 with 3 columns gives column 1 in row
                // two, so it gets both top and left spacing of UIUtils.getPx(12), while index 0
                // gets none.
                int position = index % layoutManager.getSpanCount();

                if (index >= layoutManager.getSpanCount()) {
                    outRect.top = UIUtils.getPx(12);
                }

                if (position != 0) {
                    outRect.left = UIUtils.getPx(12);
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mOptionAdapter = new CourseCommentOptionAdapter(getContext(), mRecyclerView, list, MAX_SELECT_COUNT);
        mRecyclerView.setAdapter(mOptionAdapter);
    }

    // 下单后评价界面数据
    private void update() {
        mEtSuggest.setText(null);
        if (mOptionAdapter != null) {
            mOptionAdapter.clearSelect();
        }
        mEtSuggest.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // For example, 10 labels become a view of the first 8.
        if (mCommentOrderInfoList.size() > MAX_OF_OPTION) {
            mCommentOrderInfoList = mCommentOrderInfoList.subList(0, MAX_OF_OPTION);
        }

        // The first call builds the grid and adapter; later calls only swap the data and redraw.
        if (mOptionAdapter == null) {
            initOptionAdapter(mCommentOrderInfoList);
        } else {
            mOptionAdapter.setData(mCommentOrderInfoList);
            mOptionAdapter.notifyDataSetChanged();
        }

        KeyboardUtils.hideSoftKeyboard(getContext(), mEtSuggest);
    }

    /**
     * Only the selected option is required; an empty suggestion is sent as an empty string.
     */
    private void submit() {
        String suggestStr = mEtSuggest.getText().toString().trim();
        // itemStr is null if the adapter was never created, which leads to the same prompt as no
        // selection.
        String itemStr = mOptionAdapter != null ? mOptionAdapter.getResult() : null;

        if (TextUtils.isEmpty(itemStr)) {
            ToastUtils.toast("请至少选择一项再提交喔～");
            return;
        }

        // Submit always uses level 1, which the callbacks treat as a user submit.
        request(mCourseType, mTargetId, 1, suggestStr, itemStr);
    }

    /**
     * level 0 marks the silent close report and any level above 0 a user submit; the service is
     * created on first use and reused.
     */
    private void request(int courseType, int id, int level, String suggest, String item) {
        if (mApiService == null) {
            mApiService = RetrofitUtil.createService(CourseApiService.class);
        }

        // Only one submit is in flight at a time; a new submit cancels the previous call. A close
        // while a submit is still pending sends nothing, so it does not cancel that submit.
        if (mSubmitCall != null) {
            mSubmitCall.cancel();
        }

        // Kept in a final local so each callback can tell whether it still belongs to the newest
        // call.
        final Call<BigDecimal> call = mApiService.submitCommonComment(courseType, id, level, suggest, item);
        mSubmitCall = call;

        HttpUtil.request("CourseApiService:submitCommonComment", mSubmitCall, new AllowBodyNullHttpResponse<BigDecimal>() {
            @Override
            public void onSuccess(BigDecimal result) {
                // Clears the field only if no newer request replaced it, so an older callback
                // cannot clear a newer pending call.
                if (mSubmitCall == call) {
                    mSubmitCall = null;
                }
                // Only a user submit shows the success message and closes the dialog.
                if (level > 0) {
                    ToastUtils.toast(UIUtils.getResources().getString(R.string.submit_succ));
                    OrderCommentDialog.this.dismiss();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mSubmitCall == call) {
                    mSubmitCall = null;
                }
                // On failure the dialog stays open so the user can submit again.
                if (level > 0) {
                    ToastUtils.toast(UIUtils.getResources().getString(R.string.net_error_retry));
                }
            }
        });
    }
}
