/*
 * Shows the action sheet for one comment, with reply, delete, edit, report and cancel buttons, and
 * passes the chosen action back through listeners given to the constructor. Delete appears only
 * when the logged-in user's id matches the comment author's id. Edit also needs item view type 1.
 * Tapping delete does not delete anything at once: it switches the dialog into a confirmation
 * state, where the relabelled reply button calls the delete listener on its next tap. Report opens
 * the feedback page.
 */
package com.cydetec.zhidao.module.course.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;

public class CommentBottomDialog extends Dialog implements View.OnClickListener {
    private TextView mTvReply;
    private TextView mTvDelete;
    private TextView mTvCancel;
    private TextView mTvEdit;
    private TextView mTvReport;
    private Context mContext;
    private long mCommentUserId;
    private IReplyClickListener mReplyClickListener;
    private IDeleteClickListener mDeleteClickListener;
    private IEditClickListener mEditClickListener;
    private int mItemViewType;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_DELETE = 1;
    /**
     * Starts as normal. Only the delete button moves it to STATE_DELETE and nothing moves it back,
     * so once confirmation is shown the reply button stays the delete confirmation for the rest of
     * the dialog's life.
     */
    private int mState = STATE_NORMAL;

    public CommentBottomDialog(Context context, long commentUserId, int itemViewType,
            IReplyClickListener replyClickListener, IDeleteClickListener deleteClickListener, IEditClickListener editClickListener) {
        super(context, R.style.Dialog_Normal);
        mContext = context;
        mCommentUserId = commentUserId;
        mReplyClickListener = replyClickListener;
        mDeleteClickListener = deleteClickListener;
        mEditClickListener = editClickListener;
        mItemViewType = itemViewType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        mTvReply = findViewById(R.id.tv_reply);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvEdit = findViewById(R.id.tv_edit);
        mTvReport = findViewById(R.id.tv_report);
        mTvReply.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
        // The login info and its user must be non-null here, because the chain dereferences them
        // without checks. The ids are compared as decimal strings: for example, user 42 and author
        // 42 both give "42", which shows delete.
        String uid = String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId());
        if (!TextUtils.isEmpty(uid) && uid.equals(String.valueOf(mCommentUserId))) {
            mTvDelete.setVisibility(View.VISIBLE);
            // Only item view type 1 lets the author edit. Any other type gives the author delete
            // alone.
            if (mItemViewType == 1) {
                mTvEdit.setVisibility(View.VISIBLE);
            } else {
                mTvEdit.setVisibility(View.GONE);
            }
        } else {
            mTvDelete.setVisibility(View.GONE);
            mTvEdit.setVisibility(View.GONE);
        }
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reply) {
            if (mState == STATE_NORMAL) {
                DigStatisticsManager.getInstance().post("43576", "Module_Click", "audio_audiocoursedetail", null);
                if (mReplyClickListener != null) {
                    mReplyClickListener.onReplyClick();
                }
                dismiss();
            } else if (mState == STATE_DELETE) {
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteClick();
                }
                dismiss();
            }
            // Runs after either branch, so any cancel listener set on the dialog also fires after
            // a reply or a confirmed delete.
            cancel();
        } else if (v.getId() == R.id.tv_delete) {
            // Enters confirmation and leaves the dialog open. Hiding delete and edit leaves only
            // the relabelled reply, report and cancel buttons.
            mState = STATE_DELETE;
            SensitiveDataMonitor.monitor("确认删除");
            mTvReply.setText("确认删除");
            mTvDelete.setVisibility(View.GONE);
            mTvEdit.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_edit) {
            // This listener is not null-checked, so the caller must supply it whenever edit can
            // show, which means an author with item view type 1.
            mEditClickListener.onEditClick();
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            cancel();
        } else if (v.getId() == R.id.tv_report) {
            // Report leaves the dialog by cancelling it after opening the feedback page.
            FeedbackHelper.getInstance().gotoH5Page(mContext, FeedbackHelper.FEEDBACK);
            cancel();
        }
    }


    public interface IReplyClickListener {
        /**
         * 回复
         */
        void onReplyClick();
    }

    public interface IDeleteClickListener {
        /**
         * 删除
         */
        void onDeleteClick();
    }

    public interface IEditClickListener {

        void onEditClick();
    }
}
