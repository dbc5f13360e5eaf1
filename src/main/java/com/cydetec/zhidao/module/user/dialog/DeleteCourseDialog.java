/*
 * A cancelable dialog offering a single delete action for one course. Callers register a listener,
 * then call showDelete with the course, which is stored before the dialog is shown. Tapping the
 * delete text closes the dialog and passes the tapped view and stored course to the listener. Back
 * press or touching outside closes it without calling the listener.
 */
package com.cydetec.zhidao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.homepage.CourseInfo;

public class DeleteCourseDialog extends Dialog{
    private TextView deleteCourseView;
    private Context context;
    private onDeleteCourseListener onDeleteCourseListener;
    private CourseInfo currentDeleteCourse;

    public DeleteCourseDialog(@NonNull Context context) {
        this(context, R.style.CustomTransparentDialog);
    }

    public DeleteCourseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(context);
        initAttrs();
    }

    private void initView(Context context) {
        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_course, null);
        setContentView(dialogView);

        deleteCourseView = dialogView.findViewById(R.id.text_delete_course);
        deleteCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback; with no listener set, the tap only
                // closes it.
                dismiss();
                if(onDeleteCourseListener != null) {
                    onDeleteCourseListener.deleteCourse(view, currentDeleteCourse);
                }
            }
        });

    }

    private void initAttrs() {
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public void showDelete(CourseInfo courseInfo) {
        // Kept until the next showDelete call; a plain show() reuses the previous course, or null
        // if none was set.
        this.currentDeleteCourse = courseInfo;
        this.show();
    }

    public void setOnDeleteCourseListener(DeleteCourseDialog.onDeleteCourseListener onDeleteCourseListener) {
        this.onDeleteCourseListener = onDeleteCourseListener;
    }
    public interface onDeleteCourseListener {
        void deleteCourse(View view, CourseInfo courseInfo);
    }
}
