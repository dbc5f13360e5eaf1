/*
 * Hosts three exam lists behind radio buttons, each created on first use with its own exam type:
 * 2, 3 and 1 for tabs 0, 1 and 2. switchTab hides the shown list and shows or adds the selected
 * one in one transaction. Each list is tagged by its index so that getTabFragment can find lists
 * the fragment manager restored after recreation and set their type again. A CountEvent whose
 * total is 103 makes every created list that already holds items reload.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.zhidao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.CountEvent;
import app.event.EventBusKt;

public class ExamTabFragment extends Fragment {

    private RadioButton notFinishRadio;
    private RadioButton yetFinishRadio;
    private RadioButton yetSubmitRadio;
    /**
     * Index 0 to 2 of the selected tab; any other value makes getTabFragment return null and
     * switchTab do nothing.
     */
    private int currentTab;
    /**
     * Null until the first switch, and again after recreation, when switchTab hides restored tabs
     * by tag instead.
     */
    private Fragment currentFragment;
    private ExamListFragment notFinishFragment;
    private ExamListFragment yetFinishFragment;
    private ExamListFragment yetSubmitFragment;

    public ExamTabFragment() {
        this.currentTab = 0;
        this.currentFragment = null;
    }

    // Hides the shown tab and shows, or adds, the selected one
    private void switchTab() {
        final Fragment tabFragment = this.getTabFragment(this.currentTab);
        if (tabFragment == null) {
            return;
        }
        // Selecting the tab already shown is a no-op, so no empty transaction is committed.
        if (tabFragment == this.currentFragment) {
            return;
        }
        final FragmentTransaction b = this.getFragmentManager().beginTransaction();
        if (tabFragment.isAdded()) {
            if (this.currentFragment != null) {
                b.hide(this.currentFragment);
            } else {
                // With no known current list, as after recreation, every restored list except the
                // target is hidden so that only one stays visible.
                for (int i = 0; i < 3; i++) {
                    final Fragment restored = this.getFragmentManager().findFragmentByTag(this.tabTag(i));
                    if (restored != null && restored != tabFragment) {
                        b.hide(restored);
                    }
                }
            }
            b.show(tabFragment);
            // A failing commit, such as one after state has been saved, is caught and ignored;
            // currentFragment is still updated below.
            try {
                b.commit();
            } catch (Exception ex) {
            }
        } else {
            if (this.currentFragment != null) {
                b.hide(this.currentFragment);
            }
            try {
                // If adding throws, the list is shown instead, and the finally block commits in
                // both cases.
                b.add(R.id.fl_container, tabFragment, this.tabTag(this.currentTab));
            } catch (Exception ex2) {
                b.show(tabFragment);
            } finally {
                try {
                    b.commit();
                } catch (Exception ex3) {
                }
            }
        }
        // Recorded even when the commit failed, so the next switch hides this list.
        this.currentFragment = tabFragment;
    }

    private String tabTag(final int n) {
        // The tag is the list class name followed by the index, so tab 2's tag ends in 2.
        return ExamListFragment.class.getName() + n;
    }

    private Fragment getTabFragment(final int n) {
        // A restored list has lost its exam type, so it is set again.
        if (this.notFinishFragment == null
                && (this.notFinishFragment = (ExamListFragment) this.getFragmentManager().findFragmentByTag(this.tabTag(0))) != null) {
            this.notFinishFragment.setExamType(2);
        }
        if (this.yetFinishFragment == null
                && (this.yetFinishFragment = (ExamListFragment) this.getFragmentManager().findFragmentByTag(this.tabTag(1))) != null) {
            this.yetFinishFragment.setExamType(3);
        }
        if (this.yetSubmitFragment == null
                && (this.yetSubmitFragment = (ExamListFragment) this.getFragmentManager().findFragmentByTag(this.tabTag(2))) != null) {
            this.yetSubmitFragment.setExamType(1);
        }
        // Lists are built only when their tab is first selected, so onEvent skips tabs never
        // opened.
        if (n == 0) {
            if (this.notFinishFragment == null) {
                (this.notFinishFragment = new ExamListFragment()).setExamType(2);
            }
            return this.notFinishFragment;
        }
        if (n == 1) {
            if (this.yetFinishFragment == null) {
                (this.yetFinishFragment = new ExamListFragment()).setExamType(3);
            }
            return this.yetFinishFragment;
        }
        if (n == 2) {
            if (this.yetSubmitFragment == null) {
                (this.yetSubmitFragment = new ExamListFragment()).setExamType(1);
            }
            return this.yetSubmitFragment;
        }
        return null;
    }

    private void bindTabClicks() {
        this.notFinishRadio.setOnClickListener(view -> onNotFinishClick(view));
        this.yetFinishRadio.setOnClickListener(view -> onYetFinishClick(view));
        this.yetSubmitRadio.setOnClickListener(view -> onYetSubmitClick(view));
    }

    private void onNotFinishClick(final View view) {
        this.currentTab = 0;
        this.switchTab();
    }

    private void onYetFinishClick(final View view) {
        this.currentTab = 1;
        this.switchTab();
    }

    private void onYetSubmitClick(final View view) {
        this.currentTab = 2;
        this.switchTab();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Paired with removeStickyEvent in onDestroy.
        EventBusKt.postSticky(this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_exam_tab_list, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusKt.removeStickyEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CountEvent countEvent) {
        // Only this total triggers a reload, and each list then reloads only if it already holds
        // items.
        if (countEvent.getTotal() == 103) {
            if (this.notFinishFragment != null) {
                this.notFinishFragment.refreshIfHasData();
            }
            if (this.yetFinishFragment != null) {
                this.yetFinishFragment.refreshIfHasData();
            }
            if (this.yetSubmitFragment != null) {
                this.yetSubmitFragment.refreshIfHasData();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.notFinishRadio = view.findViewById(R.id.rb_not_finish);
        this.yetFinishRadio = view.findViewById(R.id.rb_yet_finish);
        this.yetSubmitRadio = view.findViewById(R.id.rb_yet_submit);
        this.bindTabClicks();
        // Shows tab 0 on first view creation; on recreation the restored tab 0 list is reused and
        // shown.
        this.switchTab();
    }
}
