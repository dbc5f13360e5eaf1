/*
 * Full-screen dialog where the user picks a star rating, and each rating maps to a Star record
 * that supplies the description text, whether a suggestion box shows, and up to eight options in a
 * two-column grid with up to three selections. initData stores the stars and title and calls
 * update. Tapping the star view looks up the Star with the tapped level, stores it in
 * mSelectedStar and calls update again to switch the text, suggestion box and options. Submit
 * sends that star's level, the suggestion and the chosen options through submitCommonComment. The
 * close button and request work as in the order dialog: close reports level 0 unless a submit is
 * pending, and mSubmitCall tracks the newest call.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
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

public class OtherCommonCommentDialog extends SafeDialog {

    /**
     * Star records from initData; a tap only changes selection when its level matches one of
     * these.
     */
    private List<CourseCommentInfo.Star> mStars;
    /**
     * Null until a matching star is tapped; update and submit branch on it.
     */
    private CourseCommentInfo.Star mSelectedStar;

    private final int SPAN_COUNT = 2;
    private final int MAX_OF_OPTION = 8;
    private final int MAX_SELECT_COUNT = 3;
    /**
     * Description shown while no star is selected.
     */
    private String mTitle;

    private TextView mTvSubmit;
    private TextView mTvDesc;
    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    private CourseCommentOptionAdapter mOptionAdapter;
    private EditText mEtSuggest;
    private CourseStarLevelView mStarView;

    private int mCourseType;
    private int mTargetId;

    private CourseApiService mApiService;
    private Call<BigDecimal> mSubmitCall;

    public OtherCommonCommentDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        // 消除边框
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置全屏
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        setContentView(R.layout.layout_other_common_comment_dialog);

        initView();
    }

    private void initView() {
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvDesc = findViewById(R.id.tv_desc);
        mIvClose = findViewById(R.id.iv_close);
        mRecyclerView = findViewById(R.id.rv_option);
        mEtSuggest = findViewById(R.id.et_suggest);

        mStarView = findViewById(R.id.view_star);
        // Size and spacing are passed as plain numbers in the star view's own units.
        mStarView.setStarSize(21);
        mStarView.setStarMargin(16);

        mIvClose.setOnClickListener(v -> {
            dismiss();
            if (mSubmitCall == null) {
                request(mCourseType, mTargetId, 0, "", "");
            }
        });

        mTvSubmit.setOnClickListener(v -> submit());

        // Starts at score 0 without an initial callback; the listener gets the tapped level. For
        // example, with stars of levels 1 to 5, tapping level 4 selects that Star; a level with no
        // match leaves the selection unchanged.
        mStarView.setScore(0, false, level -> {
            // Guards against a tap before initData; the loop then finds nothing.
            if (mStars == null) {
                mStars = new ArrayList<>();
            }

            for (CourseCommentInfo.Star star : mStars) {
                if (star.level == level) {
                    mSelectedStar = star;
                    update();
                    break;
                }
            }
        });
    }

    public void initData(List<CourseCommentInfo.Star> stars, String title, int courseType, int targetId) {
        // Empty star data only warns; the dialog stays usable but no star can be selected, so
        // submit only prompts.
        if (CollectionUtil.isEmpty(stars)) {
            ToastUtils.toast("注意：星级数据有问题");
        }
        mStars = stars;
        if (mStars == null) {
            mStars = new ArrayList<>();
        }
        mCourseType = courseType;
        mTargetId = targetId;

        // The title is set before update, which shows it while no star is selected.
        mTitle = title;
        update();
    }

    /**
     * Built once, on the first star with options, and rebound afterwards.
     */
    private void initOptionAdapter(List<String> list) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int index = params.getViewLayoutPosition();
                // Column of the item; for example, index 3 with 2 columns is column 1 in row two,
                // so it gets right 4, top 12 and left 14 from UIUtils.getPx.
                int position = index % layoutManager.getSpanCount();

                // Every item gets this right spacing, in both columns.
                outRect.right = UIUtils.getPx(4);

                if (index >= layoutManager.getSpanCount()) {
                    outRect.top = UIUtils.getPx(12);
                }

                if (position == 1) {
                    outRect.left = UIUtils.getPx(14);
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mOptionAdapter = new CourseCommentOptionAdapter(getContext(), mRecyclerView, list, MAX_SELECT_COUNT);
        mRecyclerView.setAdapter(mOptionAdapter);
    }

    private void update() {
        // Before any selection only the title shows; options and suggestion are hidden.
        if (mSelectedStar == null) {
            SensitiveDataMonitor.monitor(mTitle);
            mTvDesc.setText(mTitle);
            mRecyclerView.setVisibility(View.GONE);
            mEtSuggest.setVisibility(View.GONE);
        } else {
            // Clears text and option choices on each star change so nothing picked under the
            // previous star is carried over.
            mEtSuggest.setText(null);
            if (mOptionAdapter != null) {
                mOptionAdapter.clearSelect();
            }
            SensitiveDataMonitor.monitor(mSelectedStar.show);
            mTvDesc.setText(mSelectedStar.show);

            // The Star itself decides whether a suggestion box is offered.
            mEtSuggest.setVisibility(mSelectedStar.hasSuggent() ? View.VISIBLE : View.GONE);

            // A star without options hides the grid; the adapter is not rebound in this branch.
            if (CollectionUtil.isEmpty(mSelectedStar.item)) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                // The trimmed subList is written back into the Star, so it stays trimmed if the
                // same star is selected again.
                if (mSelectedStar.item.size() > MAX_OF_OPTION) {
                    // 最多8项
                    mSelectedStar.item = mSelectedStar.item.subList(0, MAX_OF_OPTION);
                }

                if (mOptionAdapter == null) {
                    initOptionAdapter(mSelectedStar.item);
                } else {
                    mOptionAdapter.setData(mSelectedStar.item);
                    mOptionAdapter.notifyDataSetChanged();
                }
            }
        }
        KeyboardUtils.hideSoftKeyboard(getContext(), mEtSuggest);
    }

    private void submit() {
        // A star must be chosen; unlike the order dialog, options are not required, and itemStr
        // stays null if no grid was ever built.
        if (mSelectedStar == null) {
            ToastUtils.toast(R.string.please_select_comment);
            return;
        }

        // This level is sent as is, and the callbacks show a toast and dismiss only when it is
        // above 0.
        int starLevel = mSelectedStar.level;

        String suggestStr = mEtSuggest.getText().toString().trim();

        String itemStr = mOptionAdapter != null ? mOptionAdapter.getResult() : null;

        request(mCourseType, mTargetId, starLevel, suggestStr, itemStr);
    }

    /**
     * Same flow as the order dialog's request; the service is created on first use and reused.
     */
    private void request(int courseType, int id, int level, String suggest, String item) {
        if (mApiService == null) {
            mApiService = RetrofitUtil.createService(CourseApiService.class);
        }

        // Cancels any earlier call so a double submit leaves one request active. A close while a
        // submit is still pending sends nothing, so it does not cancel that submit.
        if (mSubmitCall != null) {
            mSubmitCall.cancel();
        }

        // Captured locally so each callback can check that it belongs to the newest call.
        final Call<BigDecimal> call = mApiService.submitCommonComment(courseType, id, level, suggest, item);
        mSubmitCall = call;

        HttpUtil.request("CourseApiService:submitCommonComment", mSubmitCall, new AllowBodyNullHttpResponse<BigDecimal>() {
            @Override
            public void onSuccess(BigDecimal result) {
                // Clears the field only for the newest call, keeping a newer pending submit
                // tracked.
                if (mSubmitCall == call) {
                    mSubmitCall = null;
                }
                // Only a user rating above 0 shows success and closes; the close report stays
                // silent.
                if (level > 0) {
                    ToastUtils.toast(UIUtils.getResources().getString(R.string.submit_succ));
                    OtherCommonCommentDialog.this.dismiss();
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                if (mSubmitCall == call) {
                    mSubmitCall = null;
                }
                // Failure of a user submit keeps the dialog open for another try.
                if (level > 0) {
                    ToastUtils.toast(UIUtils.getResources().getString(R.string.net_error_retry));
                }
            }
        });
    }
}
