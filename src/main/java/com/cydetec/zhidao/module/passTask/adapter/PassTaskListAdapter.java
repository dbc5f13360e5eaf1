/*
 * Fills each row of the pass-task list from a CommonPassTaskInfo, picking a student or an examiner
 * binding by the role flag given at construction. getView gets a reused or newly inflated row from
 * ViewHolder and hands it to initStudentView or initExaminerView. Those methods derive the title,
 * status icon, action label, colours and detail lines from the item's status, then attach click
 * handlers. Taps are not handled here but forwarded to the IApapterListener set through
 * setListener. Rows are recycled, so each init method resets visibility, text and clickability of
 * every view it touches.
 */
package com.cydetec.zhidao.module.passTask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.passTask.CommonPassTaskInfo;
import com.cydetec.zhidao.bean.passTask.ExaminerTaskInfo;
import com.cydetec.zhidao.bean.passTask.StudentTaskInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.adapter.ViewHolder;
import com.cydetec.zhidao.module.passTask.helper.PassTaskHelper;

/**
 * Description:
 * 考场adapter
 */
public class PassTaskListAdapter extends CommonAdapter<CommonPassTaskInfo> {
    /**
     * Selects the binding branch in getView; an item whose subtype does not match this flag gets
     * no binding at all.
     */
    private boolean mIsStudentRole;
    /**
     * Same Context handed to the superclass; read only when building the examiner's content label.
     */
    private Context mContext;
    private boolean mIsTabUndone;
    private IApapterListener mListener;

    public PassTaskListAdapter(Context context, boolean isTabUndone, boolean isStudentRole) {
        super(context);
        mContext = context;
        mIsTabUndone = isTabUndone;
        mIsStudentRole = isStudentRole;
    }

    /**
     * Receives navigation and leave events; while it is null, taps on rows and action buttons do
     * nothing.
     */
    public void setListener(IApapterListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when possible, otherwise inflates the list-item layout shared by both
        // roles.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.layout_pass_task_list_item);
        final CommonPassTaskInfo info = getItem(position);
        if (mIsStudentRole && info instanceof StudentTaskInfo) {
            initStudentView(holder, (StudentTaskInfo) info);
        } else if (!mIsStudentRole && info instanceof ExaminerTaskInfo) {
            initExaminerView(holder, (ExaminerTaskInfo) info);
        }

        return holder.getConvertView();
    }

    private void initStudentView(ViewHolder holder, final StudentTaskInfo info) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvAction = holder.getView(R.id.tv_action);
        TextView tvNameExtra = holder.getView(R.id.tv_name_extra);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvBuilding = holder.getView(R.id.tv_building);
        TextView tvRole = holder.getView(R.id.tv_role);

        String name = null;
        String dateStr = null;
        String nameExtra = null;

        String buildingNames = info.buildingNames;
        String examiners = info.examinerNames;

        String actionName = null;
        // Defaults for the action button are a dark rounded background and dark text; only the
        // finished state clears the background and recolours the text.
        Drawable actionBg = context.getResources().getDrawable(R.drawable.shape_222222_25_rad);
        int actionNameColor = context.getResources().getColor(R.color.black_222222);

        // Decides whether the action button opens the booking page; set to true only for
        // waiting-to-book and waiting-to-start.
        boolean canBook = false;

        Drawable leftDrawable = null;

        // Status picks title, icon and action. For example, status 1 uses the booked date-session
        // as title, the task name as the extra line and the modify label as action, and leaves
        // dateStr null so the date row is hidden. A status outside 0–4 leaves everything null:
        // empty title, no icon, hidden action.
        switch (info.status) {
            case 0://待预约
                name = info.passTaskName;
                leftDrawable = context.getResources().getDrawable(R.drawable.icon_wait_book);
                canBook = true;
                actionName = context.getString(R.string.pass_task_book);
                dateStr = PassTaskHelper.buildDate(info.startTime, info.endTime);
                break;
            case 1://待开始
                name = PassTaskHelper.buildDateAndTime(info.bookDateSession);
                leftDrawable = context.getResources().getDrawable(R.drawable.icon_wait_start);
                canBook = true;
                actionName = context.getString(R.string.pass_task_modify);
                nameExtra = info.passTaskName;
                break;
            case 2://进行中
                name = PassTaskHelper.buildDateAndTime(info.bookDateSession);
                leftDrawable = context.getResources().getDrawable(R.drawable.icon_doing);
                actionName = null;
                nameExtra = info.passTaskName;
                break;
            case 3://已完成
                name = PassTaskHelper.buildDateAndTime(info.bookDateSession);
                leftDrawable = context.getResources().getDrawable(R.drawable.icon_has_finish);
                nameExtra = info.passTaskName;
                // Finished tasks show the survey state as plain text with no background: 0 in red,
                // 1 in grey; any other value leaves actionName null and hides the button.
                if (info.studentInvestStatus == 0) {
                    actionName = "未调研";
                    actionNameColor = context.getResources().getColor(R.color.red_fa5741);
                    actionBg = null;
                } else if (info.studentInvestStatus == 1) {
                    actionName = "已调研";
                    actionNameColor = context.getResources().getColor(R.color.black_999999);
                    actionBg = null;
                }
                break;
            case 4://缺考
                name = info.passTaskName;
                leftDrawable = context.getResources().getDrawable(R.drawable.icon_not_join);
                dateStr = PassTaskHelper.buildDate(info.startTime, info.endTime);
                break;
        }

        SensitiveDataMonitor.monitor(name);
        tvName.setText(name);
        // The icon goes on the right side of the title; a null icon clears any icon left over from
        // a recycled row.
        tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);

        // TextUtils.isEmpty treats both null and empty as no action, so the button is hidden for
        // in-progress and absent rows.
        if (TextUtils.isEmpty(actionName)) {
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor(actionName);
            tvAction.setText(actionName);
            tvAction.setTextColor(actionNameColor);
            tvAction.setBackground(actionBg);
        }

        // Checked against null only, so an empty task name still shows an empty line.
        if (nameExtra == null) {
            tvNameExtra.setVisibility(View.GONE);
        } else {
            tvNameExtra.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor(nameExtra);
            tvNameExtra.setText(nameExtra);
        }

        // Only statuses 0 and 4 set dateStr, a start–end range built by PassTaskHelper.buildDate
        // and shown with the date label.
        if (dateStr == null) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            PassTaskHelper.fillContent(context, tvDate, context.getString(R.string.pass_task_date), dateStr);
        }

        // Building and examiner lines are always filled, even when the values are null;
        // fillContent decides how null is rendered.
        PassTaskHelper.fillContent(context, tvBuilding, context.getString(R.string.pass_task_content), buildingNames);
        PassTaskHelper.fillContent(context, tvRole, context.getString(R.string.pass_task_examiner), examiners);

        // Statuses 0 and 1 route the button to the booking page with the task id through
        // onValidClick.
        if (canBook) {
            tvAction.setOnClickListener(new DoubleClickInterceptListener() {
                @Override
                public void onValidClick(View v) {
                    if (mListener != null) {
                        mListener.enterBookPage(info.taskId);
                    }
                }
            });
        } else {
            tvAction.setClickable(false);
        }

        // Row taps read info.status at click time: 0 opens booking, 1–3 open the live room by
        // liveRoomId, 4 shows the pass_task_not_look_detail toast, and other values do nothing.
        holder.getConvertView().setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                switch (info.status) {
                    case 0://待预约,进入预约页
                        if (mListener != null) {
                            mListener.enterBookPage(info.taskId);
                        }
                        break;
                    case 1://直播页
                    case 2:
                    case 3:
                        if (mListener != null) {
                            mListener.enterLivePage(info.liveRoomId);
                        }
                        break;
                    case 4://弹框提示
                        ToastUtils.toast(PassTaskListAdapter.this.context.getString(R.string.pass_task_not_look_detail));
                        break;
                }
            }
        });
    }

    /**
     * Examiner rows use passTaskStatus instead of status, always hide the date line and list the
     * student instead of examiners.
     */
    private void initExaminerView(ViewHolder holder, final ExaminerTaskInfo info) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvAction = holder.getView(R.id.tv_action);
        TextView tvNameExtra = holder.getView(R.id.tv_name_extra);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvBuilding = holder.getView(R.id.tv_building);
        TextView tvRole = holder.getView(R.id.tv_role);

        String actionName = null;
        Drawable actionBg = context.getResources().getDrawable(R.drawable.shape_222222_25_rad);
        int actionNameColor = context.getResources().getColor(R.color.black_222222);

        boolean canLeave = false;

        Drawable leftDrawable = null;
        // Status 0 offers the leave-for-this-session action. Status 1 shows none. Status 2 shows a
        // scored label in grey when hasPaper() is true and an awaiting-scoring label in red
        // otherwise, both without background. Other values give no icon and no action.
        if (info.passTaskStatus == 0) {
            canLeave = true;
            leftDrawable = context.getResources().getDrawable(R.drawable.icon_wait_start);
            actionName = "本场请假";
        } else if (info.passTaskStatus == 1) {
            leftDrawable = context.getResources().getDrawable(R.drawable.icon_doing);
            actionName = null;
        } else if (info.passTaskStatus == 2) {
            leftDrawable = context.getResources().getDrawable(R.drawable.icon_has_finish);
            actionBg = null;
            if (info.hasPaper()) {
                actionName = "已评分";
                actionNameColor = context.getResources().getColor(R.color.black_999999);
            } else {
                actionName = "待评分";
                actionNameColor = context.getResources().getColor(R.color.red_fa5741);
            }
        }

        // The title is the session's start–end time; the task title goes to the extra line below.
        String name = PassTaskHelper.buildDateAndTime(info.startTime, info.endTime);

        SensitiveDataMonitor.monitor(name);
        tvName.setText(name);
        tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);

        if (TextUtils.isEmpty(actionName)) {
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
            SensitiveDataMonitor.monitor(actionName);
            tvAction.setText(actionName);
            tvAction.setTextColor(actionNameColor);
            tvAction.setBackground(actionBg);
        }

        String nameExtra = info.passTaskTitle;
        // A missing building yields null here instead of throwing, and fillContent receives that
        // null.
        String buildingName = info.building != null ? info.building.resblockName : null;
        // The student line combines name and code through PassTaskHelper.buildStudent.
        String student = PassTaskHelper.buildStudent(info.studentName, info.studentCode);

        tvNameExtra.setVisibility(View.VISIBLE);
        SensitiveDataMonitor.monitor(nameExtra);
        tvNameExtra.setText(nameExtra);
        tvDate.setVisibility(View.GONE);
        PassTaskHelper.fillContent(context, tvBuilding, mContext.getString(R.string.pass_task_content), buildingName);
        PassTaskHelper.fillContent(context, tvRole, "学员", student);

        // Only not-yet-started sessions forward leave requests, passing info.id to onLeave.
        if (canLeave) {
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onLeave(info.id);
                    }
                }
            });
        } else {
            tvAction.setClickable(false);
        }

        // Every examiner row tap opens the live room, whatever the status.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.enterLivePage(info.liveRoomId);
                }
            }
        });
    }

    /**
     * Callbacks through which the adapter reports taps; liveRoomId is an int while task ids are
     * long.
     */
    public interface IApapterListener {
        void enterLivePage(int liveRoomId);

        void enterBookPage(long taskId);

        void onLeave(long taskId);
    }
}
