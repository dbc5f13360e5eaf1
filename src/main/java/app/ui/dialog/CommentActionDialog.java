/*
 * Action sheet for a single comment. onCreate shows delete, and edit as well for comment type 1,
 * only when the logged-in user's id equals the comment author's id. Pressing delete does not
 * delete: it sets mode to 1, relabels the reply button and hides delete and edit. The next press
 * of the reply button then calls the delete listener instead of the reply listener. Reply, edit,
 * report and cancel each close the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.account.AccountManager;
import app.dig.tracking.AnalyticsTracker;
import app.common.QuestionPageLauncher;

import com.cydetec.zhidao.R;

/**
 * 讨论Dialog Type
 */

public class CommentActionDialog extends Dialog implements View.OnClickListener {

    private long commentUserId;
    private TextView tvReply;
    private TextView tvDelete;
    private TextView tvCancel;
    private TextView tvEdit;

    private TextView tvReport;
    private ReplyListener replyListener;
    private DeleteListener deleteListener;
    private EditListener editListener;
    /**
     * Within this class, mode only ever changes from 0 to 1, on the delete button.
     */
    private int mode = 0;// 0: 默认模式 1:删除模式
    private int commentType;
    private Context context;

    public CommentActionDialog(Context context, long commentUserId, int commentType, ReplyListener replyListener,
                               DeleteListener deleteListener, EditListener editListener) {
        super(context, R.style.Dialog_Normal);
        this.context = context;
        this.commentUserId = commentUserId;
        this.replyListener = replyListener;
        this.deleteListener = deleteListener;
        this.editListener = editListener;
        this.commentType = commentType;
    }

    @Override
    public void onClick(View v) {
        // The reply button serves both modes. The tracking event fires only in mode 0, and after
        // either action the dialog is dismissed and then cancelled.
        if (v.getId() == R.id.tv_reply) {
            if (mode == 0) {

                AnalyticsTracker.getInstance().trackEvent("43576", "Module_Click", "audio_audiocoursedetail", null);
                if (replyListener != null) {
                    replyListener.onReply();
                }
                dismiss();

            } else if (mode == 1) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                dismiss();
            }
            cancel();
        } else if (v.getId() == R.id.tv_delete) {
            mode = 1;
            tvReply.setText("确认删除");
            tvDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);

        } else if (v.getId() == R.id.tv_edit) {
            // Edit is visible only to the author on comment type 1, so editListener must be
            // non-null whenever that case can occur.
            editListener.onEdit();
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            cancel();
        } else if (v.getId() == R.id.tv_report) {
            // Report opens the feedback question page with this dialog's context and then closes
            // the dialog.
            QuestionPageLauncher.getInstance().openPage(context, QuestionPageLauncher.TYPE_FEEDBACK);
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        tvReply = findViewById(R.id.tv_reply);
        tvDelete = findViewById(R.id.tv_delete);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEdit = findViewById(R.id.tv_edit);

        tvReport = findViewById(R.id.tv_report);

        tvReply.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvReport.setOnClickListener(this);


        // The ownership check compares the two ids as decimal strings. For example, a login id of
        // 42 and a commentUserId of 42 give "42" equal to "42", so delete shows, and edit also
        // shows if commentType is 1. getLoginInfo() and getUser() must be non-null at this point.
        String userid = String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId());
        if (!TextUtils.isEmpty(userid) && userid.equals(String.valueOf(commentUserId))) {
            tvDelete.setVisibility(View.VISIBLE);
            if (commentType == 1) {
                tvEdit.setVisibility(View.VISIBLE);
            } else {
                tvEdit.setVisibility(View.GONE);
            }
        } else {
            tvDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(this);
    }

    public interface ReplyListener {
        void onReply();
    }

    public interface DeleteListener {
        void onDelete();
    }

    /**
     * 修改评论
     */
    public interface EditListener {
        void onEdit();
    }
}
