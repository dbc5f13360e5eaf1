/*
 * Shows a full-screen dialog where the user picks from up to eight server-provided options in a
 * three-column grid, may type a suggestion, and submits both for a course order. setComments
 * supplies the ids and options and resets the view. The submit and close buttons both go through
 * submitComment, which keeps the newest request in submitCall. A submit sends type 1 and reports
 * the outcome with a toast, closing the dialog only on success; a close sends type 0.
 */
package zhidao.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.adapter.CommentOptionAdapter;
import app.dialog3.SafeDialog;
import app.net.ApiCallback;
import app.share.KeyboardUtil2;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommentOrderHelper extends SafeDialog {

    private TextView submitButton;
    private ImageView closeButton;
    private RecyclerView optionList;
    private EditText suggestInput;

    private List<String> options;
    /**
     * Non-null only while a request is pending; both callbacks reset it to null, so a later close
     * can report again.
     */
    private Call<BigDecimal> submitCall;
    private CommentOptionAdapter optionAdapter;

    /**
     * Both ids stay 0 until setComments stores them, so a close before that reports zero ids.
     */
    private int courseId;
    private int orderId;
    private CourseApiService apiService;

    /**
     * Window attributes are set before the layout is inflated; bindViews must come after
     * setContentView because it looks its views up in that layout.
     */
    public CommentOrderHelper(Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(R.layout.layout_order_comment_dialog);
        bindViews();

    }

    /**
     * Runs only while no adapter exists; later option changes go through setOptions, so this
     * decoration is added once.
     */
    private void setupOptionList(List<String> options) {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows after the first get a 12dp top gap, and every column but the first gets a
                // 12dp left gap. With three spans, position 4 is column 1 of the second row and
                // gets both gaps; position 0 gets neither.
                int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
                int spanCount = layoutManager.getSpanCount();
                int column = position % spanCount;
                if (position >= spanCount) {
                    outRect.top = ScreenUtil2.dp2px(12.0F);
                }
                if (column != 0) {
                    outRect.left = ScreenUtil2.dp2px(12.0F);
                }
            }
        });
        optionList.setLayoutManager(layoutManager);
        optionAdapter = new CommentOptionAdapter(getContext(), optionList, options, 1);
        optionList.setAdapter(optionAdapter);

    }

    private void bindViews() {
        submitButton = findViewById(R.id.tv_submit);
        closeButton = findViewById(R.id.iv_close);
        optionList = findViewById(R.id.rv_option);
        suggestInput = findViewById(R.id.et_suggest);

        closeButton.setOnClickListener(this::onCloseClick);
        submitButton.setOnClickListener(this::onSubmitClick);

    }

    /**
     * Dismisses at once and, unless a submission is still pending, reports the close with type 0
     * and empty text. Type 0 callbacks show no toast and leave the dialog alone.
     */
    private void onCloseClick(View view) {
        dismiss();
        // A non-null call means a submit is still running; sending the close report now would
        // cancel it inside submitComment.
        if (submitCall == null) {
            submitComment(courseId, orderId,0, "", "");
        }
    }

    private void onSubmitClick(View view) {
        submitFromInput();
    }

    /**
     * Builds the API service on first use and cancels any pending call before storing the new one.
     * A type above 0 gets toasts, and success also dismisses the dialog.
     */
    private void submitComment(int courseId, int orderId, int type, String content, String selectOption) {
        if (apiService == null) {
            apiService = RetrofitUtil.createService(CourseApiService.class);
        }
        if (submitCall != null) {
            submitCall.cancel();
        }
        submitCall = apiService.submitCommonComment(courseId, orderId, type, content, selectOption);
        HttpRequestHelper.enqueue("CourseApiService:submitCommonComment",
                submitCall, new ApiCallback<BigDecimal>() {
                    @Override
                    public void onError(HttpCode why) {
                        submitCall = null;
                        if (type > 0) {
                            ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.net_error_retry));
                        }
                    }

                    @Override
                    public void onSuccess(BigDecimal result) {
                        submitCall = null;
                        if (type > 0) {
                            ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.submit_succ));
                            CommentOrderHelper.this.dismiss();
                        }
                    }
                });
    }

    private void submitFromInput() {
        // The suggestion is trimmed and may be empty; only a selected option is required.
        String comment = suggestInput.getText().toString().trim();
        String selectOption = null;
        if (optionAdapter != null) {
            selectOption = optionAdapter.getSelectedText();
        }

        // With no selection, or before setComments has created the adapter, a toast asks for a
        // choice and nothing is sent.
        if (TextUtils.isEmpty(selectOption)) {
            ToastUtil.showToast("请至少选择一项再提交喔～");
            return;
        }
        submitComment(courseId, orderId,1, comment,selectOption );
    }

    /**
     * Needs options to be non-null, which holds because setComments is its only caller. Clears old
     * text and selection so a reused dialog starts fresh.
     */
    private void refreshView() {
        suggestInput.setText(null);
        if (optionAdapter != null) {
            optionAdapter.clearSelection();
        }
        suggestInput.setVisibility(View.VISIBLE);
        optionList.setVisibility(View.VISIBLE);
        // Keeps only the first eight options; with eleven items, positions 0 to 7 are shown.
        if (options.size() > 8) {
            options = options.subList(0, 8);
        }
        if (optionAdapter == null) {
            setupOptionList(options);
        } else {
            optionAdapter.setOptions(options);
            optionAdapter.notifyDataSetChanged();
        }
        KeyboardUtil2.updateSoftInput(getContext(), suggestInput);
    }

    /**
     * The same list object is cleared and refilled on each call, and a null argument leaves it
     * empty before the view is refreshed.
     */
    public void setComments(List<CourseCommentOrderInfo> courseCommentOrderInfos, int courseId, int orderId) {
        this.courseId = courseId;
        this.orderId = orderId;
        if (options == null) {
            options = new ArrayList<String>();
        } else {
            options.clear();
        }
        if (courseCommentOrderInfos != null) {
            for (CourseCommentOrderInfo itemInfo : courseCommentOrderInfos) {
                options.add(itemInfo.getItemTxt());
            }
        }
        refreshView();
    }
}
