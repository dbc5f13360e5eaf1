/*
 * Shows a full-screen dialog for rating a lecture, in two modes chosen by the invited flag passed
 * to showDialog. In normal mode the lecturer's icon and name title show until a star is picked. In
 * invited mode the icon is hidden, the title is fixed, and the suggestion is limited to 100
 * characters with a live counter. A star tap selects the matching definition and refreshView swaps
 * the title area for the star's description, suggestion box and up to eight options. submit2 sends
 * these in one request, and on success the dialog closes and the server's score goes to
 * OnScoreSubmitListener.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.common.view.FrameCircleImageView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.channel.adapter.CommentOptionAdapter;
import app.net.ApiCallback;
import app.dialog3.SafeDialog;
import app.display.DisplayUtil;
import app.share.KeyboardUtil2;
import app.share.ViewUtil;
import com.cydetec.common.ui.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * CourseCommentDialog课程评论对话框
 */
public class CourseCommentDialog extends SafeDialog {

    /**
     * Log tag used by the request and submit logging.
     */
    private final String tag = CourseCommentDialog.class.getSimpleName();

    private CourseStarLevelView starLevelView;//星级视图View
    private TextView descView;//描述View
    private ImageView closeView;//关闭View
    private TextView titleView;
    private RecyclerView optionRecycler;//选项View
    private EditText suggestEdit;//建议Edit
    private TextView suggestCountView;
    private TextView submitView;//提交View
    private List<CourseCommentInfo.Star> stars;//星级集合
    /**
     * Stored by showDialog; it receives the server score after a successful submit.
     */
    private OnScoreSubmitListener scoreListener;//分数提交监听器
    private int courseId;//课程Id
    private int lectureId;//老师Id
    private FrameCircleImageView lecturerIcon;
    private CommentOptionAdapter optionAdapter;//评论选项Adapter
    private CourseCommentInfo.Star selectedStar;//被选中的Star
    private CourseApiService apiService;
    private Call<BigDecimal> submitCall;
    /**
     * Read by refreshView to pick the invited layout: lecturer icon hidden, and no suggestion box
     * for ratings above 3.
     */
    private boolean invited = false;//是否被邀请

    /**
     * 构造器
     */
    public CourseCommentDialog(Context context) {
        // The window is made full screen with no decor padding before the layout is set, and
        // initViews needs that content view in place.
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
        setContentView(R.layout.layout_course_comment_dialog);
        initViews();
    }

    /**
     * 初始化选项布局
     */
    private void setupOptions(List<String> optionItems) {
        /* 2列 */
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Spaces the two-column grid: 4dp on the right of every cell, 12dp on top from the second
        // row on, and 14dp on the left of the second column. For example, position 2 is column 0
        // of row 2, so it gets top 12dp and right 4dp.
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
        lecturerIcon = findViewById(R.id.lecIcon);
        titleView = findViewById(R.id.tv_title);
        suggestCountView = findViewById(R.id.tv_suggest_num);

        // 设置关闭对话框按钮监听器
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no request is sent from here.
                dismiss();
            }
        });

        // 设置提交评论按钮监听器
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit2();
            }
        });

        // 设置星级选择监听器
        starLevelView.setScore(0.0F, false, new CourseStarLevelView.OnStarSelectedListener() {
            @Override
            public void onStarSelected(int level) {
                // stars is read without a null check, so showDialog (directly or through show2)
                // must run first to set a non-null list; a level with no matching entry keeps the
                // current selection.
                for (CourseCommentInfo.Star star : stars) {
                    if (star.level == level) {
                        selectedStar = star;
                        refreshView();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 评论请求
     */
    private void submitComment2(final int courseId, final int lectureId, final int level, final String suggest, String option) {
        LogUtil.d(tag, "request()");
        if (apiService == null) {
            apiService = RetrofitUtil.createService(CourseApiService.class);
        }
        // Cancelling the earlier call keeps only the newest request in submitCall; the callbacks
        // never reset this field.
        if (submitCall != null) {
            submitCall.cancel();
        }
        submitCall = apiService.submitComment(courseId, lectureId, level, suggest, option);
        HttpRequestHelper.enqueue("CourseApiService:submitComment", submitCall, new ApiCallback<BigDecimal>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d(tag, "submitComment(), onFailure");
                // A failure shows a retry toast and leaves the dialog open, so the user can submit
                // again.
                ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.net_error_retry));
            }

            @Override
            public void onSuccess(BigDecimal myScore) {
                LogUtil.d(tag, "submitComment(), onSuccess");
                ToastUtil.showToast(ScreenUtil2.getResources2().getString(R.string.submit_succ));
                dismiss();
                // A null score skips the listener; otherwise the BigDecimal is narrowed to float
                // (for example 4.50 becomes 4.5f) and passed on after the dialog has been
                // dismissed.
                if (myScore != null) {
                    float score = myScore.floatValue();
                    LogUtil.d(tag, "submitComment(), onSuccess, myScore=" + score);
                    if (scoreListener != null) {
                        scoreListener.onSubmit(score);
                    }
                }
            }
        });
    }

    /**
     * 评论
     */
    private void submit2() {
        if (selectedStar == null) {
            ToastUtil.showResToast(R.string.please_select_comment);
            return;
        }
        // Uses the same rules as the request: nothing is sent until a star is selected, the
        // suggestion is trimmed, and option stays null while no option grid exists.
        int level = selectedStar.level;
        String suggest = suggestEdit.getText().toString().trim();
        String option = null;
        if (optionAdapter != null) {
            option = optionAdapter.getSelectedText();
        }
        LogUtil.d(tag, "submit(), level=" + level + ", suggest=" + suggest + ", options=" + option);
        submitComment2(courseId, lectureId, level, suggest, option);
    }

    /**
     * 设置并刷新对话框
     */
    public void show2(List<CourseCommentInfo.Star> dataStars,
                      int courseId, int lectureId, String lectureIcon, String lectureName, long teacherUserId,
                      OnScoreSubmitListener scorerListener) {
        // This is the normal-mode entry point: it forwards to showDialog with invited false, so
        // the lecturer icon and name title are shown.
        showDialog(dataStars, courseId, lectureId, lectureIcon, lectureName, teacherUserId, false, scorerListener);
    }

    /**
     * 设置选中的评论填写状态
     */
    private void refreshView() {
        if (selectedStar == null) {
            //未选星级，未填写星级显示标题栏，隐藏评论栏
            if (invited) {
                // With no star chosen, the header shows the title and, outside invited mode, the
                // lecturer icon; descView is made invisible rather than gone, so it still takes up
                // its space.
                lecturerIcon.setVisibility(View.GONE);
            } else {
                lecturerIcon.setVisibility(View.VISIBLE);
            }
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.INVISIBLE);
            optionRecycler.setVisibility(View.GONE);
            suggestEdit.setVisibility(View.GONE);
        } else {
            //如果选中星级
            //隐藏标题栏显示评论栏
            lecturerIcon.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            // Switching stars clears the earlier suggestion and option selection before the new
            // star's content is loaded.
            suggestEdit.setText(null);
            if (optionAdapter != null) {
                optionAdapter.clearSelection();
            }
            descView.setText(selectedStar.show);
            if (invited) {
                // In invited mode a level above 3, such as 4 or 5, hides both the suggestion box
                // and its counter; level 3 or below follows the star's hasSuggent flag for both.
                // Normal mode only toggles the box and leaves the counter as it was.
                if (selectedStar.level > 3) {
                    suggestEdit.setVisibility(View.GONE);
                    suggestCountView.setVisibility(View.GONE);
                } else {
                    suggestEdit.setVisibility(selectedStar.hasSuggent() ? View.VISIBLE : View.GONE);
                    suggestCountView.setVisibility(selectedStar.hasSuggent() ? View.VISIBLE : View.GONE);
                }
            } else {
                suggestEdit.setVisibility(selectedStar.hasSuggent() ? View.VISIBLE : View.GONE);
            }
            if (CollectionUtil.isEmpty(selectedStar.item)) {
                optionRecycler.setVisibility(View.GONE);
            } else {
                optionRecycler.setVisibility(View.VISIBLE);
                // A list longer than eight is cut to its first eight entries and stored back into
                // the star; only the first call builds the adapter, and later calls update its
                // data.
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
        // The keyboard is requested on every refresh, even when the suggestion box is hidden.
        KeyboardUtil2.showKeyboard(getContext(), suggestEdit);// 弹出输入键盘
    }

    public void showDialog(List<CourseCommentInfo.Star> dataStars,
                           int courseId, int lectureId, String lectureIcon, String lectureName, long teacherUserId,
                           boolean invited, OnScoreSubmitListener scorerListener
    ) {
        if (CollectionUtil.isEmpty(dataStars)) {
            ToastUtil.showToast("注意：星级数据有问题");
        }
        // A null list becomes an empty one, so star taps find no match instead of failing; empty
        // data only raises the warning toast.
        this.stars = dataStars;
        if (this.stars == null) {
            this.stars = new ArrayList<>();
        }
        this.courseId = courseId;
        this.lectureId = lectureId;
        // The icon is loaded in both modes; in invited mode the branch below hides it again.
        lecturerIcon.setCircleImageUrl(lectureIcon);
        lecturerIcon.setFrameImageByUserID(teacherUserId);
        // An empty name leaves the title from the layout unchanged; in invited mode the fixed text
        // set below replaces either one.
        if (!TextUtils.isEmpty(lectureName)) {
            titleView.setText(getContext().getString(R.string.dialog_course_comment_title, lectureName));
        }
        this.invited = invited;
        // Invited mode changes the header, hides the counter until refreshView shows it for a star
        // that allows a suggestion, and attaches the 100-character watcher.
        if (invited) {
            //被邀请者不显示老师信息
            lecturerIcon.setVisibility(View.GONE);
            titleView.setText("   邀请您参加学后评论");
            ViewUtil.setMaxLength(suggestEdit, DisplayUtil.dpToPx(125));
            suggestCountView.setVisibility(View.GONE);
            suggestEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Text over 100 characters is cut back to its first 100 and the cursor is
                    // moved to the end; setText runs this watcher again with the shortened text.
                    // The counter shows the length over 100, for example 37 characters shows
                    // 37/100.
                    if (charSequence.length() > 100) {
                        CharSequence s = charSequence.toString().substring(0, 100);
                        suggestEdit.setText(s);
                        suggestEdit.setSelection(100);

                    }
                    suggestCountView.setText(charSequence.length() + "/" + 100);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // The listener is stored before refreshView, so a submit made from this showing reports to
        // it.
        this.scoreListener = scorerListener;
        refreshView();
    }

    /**
     * Callback for the rating score returned by the server; it is called only after a successful
     * submit that returned a non-null score.
     */
    public interface OnScoreSubmitListener {
        void onSubmit(float score);
    }

}
