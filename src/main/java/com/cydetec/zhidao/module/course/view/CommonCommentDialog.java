/*
 * Shows a full-screen star-rating dialog for one course and lecture, and sends the chosen rating
 * to the server. A caller passes in the star definitions and ids through show3, which stores them
 * and draws the unrated state. Tapping a star looks up the matching definition, and refreshView
 * then shows that star's text, an optional suggestion box and up to eight option cells. Submit
 * collects the level, the trimmed suggestion and the selected options into one request. Closing
 * while no request is pending sends a level-0 rating with empty text instead. Both paths share
 * submitCall, so only one request is held at a time.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.channel.adapter.CommentOptionAdapter;
import app.net.ApiCallback;
import app.dialog3.SafeDialog;
import app.share.KeyboardUtil2;
import com.cydetec.common.ui.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * CommonCommentDialog 通用评论对话框
 */
public class CommonCommentDialog extends SafeDialog {

    private CourseStarLevelView starLevelView;//星级视图View
    private TextView descView;//描述View
    private ImageView closeView;//关闭View
    private RecyclerView optionRecycler;//选项View
    private EditText suggestEdit;//建议Edit
    private TextView submitView;//提交View

    /**
     * Set by show3 and never null after it runs, because a null argument is replaced by an empty
     * list.
     */
    private List<CourseCommentInfo.Star> stars;//星级集合

    private int courseId;//课程Id
    private int lectureId;//老师Id

    private CommentOptionAdapter optionAdapter;//评论选项Adapter

    /**
     * Stays null until a tapped level matches an entry in stars; submit refuses to send while it
     * is null.
     */
    private CourseCommentInfo.Star selectedStar;//被选中的Star

    private CourseApiService apiService;
    /**
     * Holds the pending request, and both callbacks reset it to null; onCloseClick reads it to
     * tell whether a request is still pending.
     */
    private Call<BigDecimal> submitCall;

    /**
     * Fallback text that refreshView shows while no star is selected.
     */
    private String descText;

    /**
     * 构造器
     */
    public CommonCommentDialog(Context context) {
        // The window is stretched to match its parent both ways and its decor padding is cleared,
        // so the layout fills the screen; initViews must run after setContentView so that its
        // findViewById calls find the views.
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        // 去处window对话框的padding
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        // 设置对话框满屏
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(R.layout.layout_other_common_comment_dialog);
        initViews();
    }

    /**
     * 初始化选项布局
     */
    private void setupOptions(List<String> optionItems) {
        /* 2列 */
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Each cell gets 4dp on the right, every row after the first gets 12dp on top, and the
        // second column gets 14dp on the left. For example, position 3 with spanCount 2 is in
        // column 1 of row 2, so it gets top 12dp, left 14dp and right 4dp, while position 0 only
        // gets right 4dp.
        optionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int spanCount = layoutManager.getSpanCount();
                int column = position % spanCount;

                outRect.right = ScreenUtil2.dp2px(4.0F);//右偏移
                if (position >= spanCount) {
                    outRect.top = ScreenUtil2.dp2px(12.0F);//第一行不上偏移
                }
                if (column == 1) {
                    outRect.left = ScreenUtil2.dp2px(14.0F);//第二列左偏移
                }
            }
        });
        optionRecycler.setLayoutManager(layoutManager);
        // refreshView calls setupOptions only while optionAdapter is null, so the decoration and
        // adapter are created once and later stars reuse the adapter.
        optionAdapter = new CommentOptionAdapter(getContext(), optionRecycler, optionItems, 3);
        optionRecycler.setAdapter(optionAdapter);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        submitView = findViewById(R.id.tv_submit);
        descView = findViewById(R.id.tv_desc);
        closeView = findViewById(R.id.iv_close);
        optionRecycler = findViewById(R.id.rv_option);
        suggestEdit = findViewById(R.id.et_suggest);
        starLevelView = findViewById(R.id.view_star);
        starLevelView.setStarSize(21);
        starLevelView.setStarMargin(16);

        // 设置关闭对话框按钮监听器
        closeView.setOnClickListener(this::onCloseClick);
        // 设置提交评论按钮监听器
        submitView.setOnClickListener(this::onSubmitClick);
        // 设置星级选择监听器
        starLevelView.setScore(0.0F, false, this::onStarSelected);
    }

    /**
     * 关闭点击监听器
     */
    private void onCloseClick(View view) {
        // The level-0 request with an empty suggestion and option is sent only when no submit is
        // pending, because submitComment would otherwise cancel a real rating.
        dismiss();
        // 关闭时若没有正在提交的评论，则提交级别为0的空评论
        if (submitCall == null) {
            submitComment(courseId, lectureId, 0, "", "");
        }
    }

    /**
     * 提交点击监听器
     */
    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * 选择星级监听器
     */
    private void onStarSelected(int level) {
        // Covers a tap that arrives before show3; with an empty list no level matches, and an
        // unmatched level leaves the current selection and view unchanged.
        if (stars == null) {
            stars = new ArrayList<>();
        }
        for (CourseCommentInfo.Star star : stars) {
            if (star.level == level) {
                selectedStar = star;
                refreshView();
                break;
            }
        }
    }

    /**
     * 评论请求
     */
    private void submitComment(final int courseId, final int lectureId, final int level,
                               final String suggest, String option) {
        if (apiService == null) {
            apiService = RetrofitUtil.createService(CourseApiService.class);
        }
        // Cancelling the earlier call keeps submitCall pointing only at the newest request.
        if (submitCall != null) {
            submitCall.cancel();
        }
        submitCall = apiService.submitCommonComment(courseId, lectureId, level, suggest, option);
        HttpRequestHelper.enqueue("CourseApiService:submitCommonComment", submitCall, new ApiCallback<BigDecimal>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                submitCall = null;
                // Level 0 marks the silent request sent on close, so it shows no error toast.
                if (level > 0) {
                    ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.net_error_retry));
                }
            }

            @Override
            public void onSuccess(BigDecimal desc) {
                submitCall = null;
                // Only a real rating shows the success toast and closes the dialog; after a
                // failure the dialog stays open for another try.
                if (level > 0) {
                    ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.submit_succ));
                    dismiss();
                }
            }
        });
    }

    /**
     * 评论
     */
    private void submit() {
        if (selectedStar == null) {
            ToastUtil.showResToast(R.string.please_select_comment);
            return;
        }
        int level = selectedStar.level;
        // The suggestion is trimmed, so input made only of spaces is sent as an empty string;
        // option stays null until some selected star has built the option grid.
        String suggest = suggestEdit.getText().toString().trim();
        String option = null;
        if (optionAdapter != null) {
            option = optionAdapter.getSelectedText();
        }
        submitComment(courseId, lectureId, level, suggest, option);
    }

    /**
     * 设置选中的评论填写状态
     */
    private void refreshView() {
        if (selectedStar == null) {
            descView.setText(descText);
            optionRecycler.setVisibility(View.GONE);
            suggestEdit.setVisibility(View.GONE);
        } else {
            // Switching stars clears the previous suggestion text and option selection before the
            // new star's content is loaded.
            suggestEdit.setText(null);
            if (optionAdapter != null) {
                optionAdapter.clearSelection();
            }
            descView.setText(selectedStar.show);
            suggestEdit.setVisibility(selectedStar.hasSuggent() ? View.VISIBLE : View.GONE);
            if (CollectionUtil.isEmpty(selectedStar.item)) {
                optionRecycler.setVisibility(View.GONE);
            } else {
                optionRecycler.setVisibility(View.VISIBLE);
                // A list longer than eight is cut to its first eight entries, and the shorter list
                // is stored back into the star, so the cut still applies on later taps.
                if (selectedStar.item.size() > 8) {
                    //最多显示8个选项
                    selectedStar.item = selectedStar.item.subList(0, 8);
                }
                if (optionAdapter == null) {
                    setupOptions(selectedStar.item);
                } else {
                    optionAdapter.setOptions(selectedStar.item);
                    optionAdapter.notifyDataSetChanged();
                }
            }
        }
        // The keyboard is requested on every refresh, whichever branch ran.
        KeyboardUtil2.showKeyboard(getContext(), suggestEdit);// 弹出输入键盘
    }

    /**
     * 设置通用评论对话框数据并刷新
     * @param dataStars 星级集合
     * @param desc 星级描述
     */
    public void show3(List<CourseCommentInfo.Star> dataStars, String desc, int courseId, int lectureId) {
        // Empty or null star data only raises a warning toast; the dialog continues with an empty
        // list, in which no level can be selected.
        if (CollectionUtil.isEmpty(dataStars)) {
            ToastUtil.showToast("注意：星级数据有问题");
        }
        this.stars = dataStars;
        if (this.stars == null) {
            this.stars = new ArrayList<>();
        }
        this.courseId = courseId;
        this.lectureId = lectureId;
        this.descText = desc;
        refreshView();
    }

}
