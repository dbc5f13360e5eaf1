/*
 * A DialogFragment whose show first removes this instance from the manager and then shows it under
 * a tag. The default tag comes from the instance hash code, and failures are logged instead of
 * thrown.
 */
package com.ke.live.presenter.widget.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ke.live.basic.utils.LogUtil;

public class LCommonFixedDialog extends DialogFragment {

    protected String getTaskTag() {
        // Each instance gets its own tag, so several dialogs of the same class can be in the
        // manager at once.
        return "BaseDialog#" + hashCode();
    }

    public void show(FragmentManager manager) {
        show(manager, getTaskTag());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        try {
            // Remove this fragment from the manager before showing it again
            manager.beginTransaction().remove(this).commitNowAllowingStateLoss();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("CommonFixedDialog", tag, e);
        }
    }
}
