/*
 * Defines what a dialog queue needs from a dialog: a priority to order by, a way to show it and
 * dismiss it, and a check of whether it is showing.
 */
package com.ke.live.presenter.widget.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * A dialog that a queue of dialogs can show in turn: by priority, shown with a manager and a tag,
 * dismissed by the queue, and asked whether it is on screen.
 */
public interface DialogTask {
    int getPriority();

    boolean isTaskShowing();

    void show(FragmentManager manager);

    void showTask(FragmentManager fm, String tag);

    void dismissTask();
}
