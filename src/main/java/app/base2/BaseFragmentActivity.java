/*
 * Hosts a back stack of fragments in one container and decides whether going back pops a fragment
 * or closes the activity. showFragment replaces the container and records each entry under the
 * fragment's simple class name, which getTopFragmentName, popBackStackTo and findFragmentByName
 * then match against. Both pop methods finish the activity instead of popping when the stack is
 * empty, holds a single entry, or the manager's state is saved.
 */
package app.base2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;

import java.lang.reflect.Field;

public class BaseFragmentActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    public boolean isStateSaved() {
        try {
            // 通过反射先获取到mStateSaved字段的Field;
            Field mStateSavedFiled = fragmentManager.getClass().getDeclaredField("mStateSaved");
            // Any failure reading this private field of the manager's runtime class is logged and
            // reported as false.
            mStateSavedFiled.setAccessible(true);
            return mStateSavedFiled.getBoolean(fragmentManager);
        } catch (Exception e) {
            LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void onBackStackChanged() {
    }

    private boolean isBackStackEmpty() {
        return fragmentManager.getBackStackEntryCount() <= 0;
    }

    public String getTopFragmentName() {
        if (!isBackStackEmpty()) {
            return fragmentManager.getBackStackEntryAt(
                    fragmentManager.getBackStackEntryCount() - 1).getName();
        } else {
            return "";
        }
    }

    public void popBackStack() {
        try {
            // Both an empty stack and saved state finish the activity rather than pop; any
            // exception also ends in finish.
            if (isBackStackEmpty() || isStateSaved()) {
                finish();
            } else {
                if (popFragmentOrFinish()) {
                    fragmentManager.popBackStack();
                }
            }
        } catch (Exception e) {
            LogUtil.w(tag, e.getMessage(), e);
            finish();
        }
    }

    private boolean popFragmentOrFinish() {
        // One entry left means popping would empty the container, so the activity finishes and
        // callers skip the pop; with three entries one is popped.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
            return false;
        }
        return true;
    }

    public void popBackStackTo(String name) {
        try {
            if (isBackStackEmpty() || isStateSaved()) {
                finish();
            } else {
                if (popFragmentOrFinish()) {
                    // Flag 0 pops the entries above the named one, leaving it on top.
                    fragmentManager.popBackStack(name, 0);
                }
            }
        } catch (Exception e) {
            LogUtil.w(tag, e.getMessage(), e);
            finish();
        }
    }

    public void showFragment(Fragment fragment) {
        if (isFinishing()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_id, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public Fragment findFragmentByName(String name) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Returns the first added fragment whose simple class name matches, or null.
            if (fragment.getClass().getSimpleName().equals(name)) {
                return fragment;
            }
        }
        return null;
    }
}
