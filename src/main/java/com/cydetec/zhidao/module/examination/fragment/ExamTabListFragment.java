/*
 * Shows three exam lists as tabs picked by radio buttons, building one ExamListFragment per tab on
 * first use and switching between them by hiding and showing children rather than replacing them.
 * A click stores the tab index and calls changeFragment, which keeps the visible child in
 * mCurFragment. The fragment registers with EventManager in onCreate and unregisters in onDestroy;
 * a type 103 ExamEvent refreshes every list created so far. On recreation, children restored by
 * the framework are removed first, so only the lazily built instances are added.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.ExamEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamTabListFragment extends Fragment {

    private static final int NOT_FINISH_TAB_INDEX = 0;
    private static final int YET_FINISH_TAB_INDEX = 1;
    private static final int YET_SUBMIT_TAB_INDEX = 2;

    /**
     * Starts at the first tab, so onViewCreated shows the not-finished list. The value is not
     * saved in the instance state.
     */
    private int mCurTabIndex = 0;
    private RadioButton rbNotFinish;
    private RadioButton rbYetFinish;
    private RadioButton rbYetSubmit;
    /**
     * Null until the first changeFragment call; it is compared by identity to skip reselecting the
     * shown tab.
     */
    private Fragment mCurFragment = null;
    private ExamListFragment notFinishFragment;
    private ExamListFragment yetFinishFragment;
    private ExamListFragment yetSubmitFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the list fields are null, so changeFragment would add fresh lists over
        // the restored ones. commitNow empties the child manager before onViewCreated adds
        // anything.
        if (savedInstanceState != null && !getChildFragmentManager().getFragments().isEmpty()) {
            FragmentTransaction restored = getChildFragmentManager().beginTransaction();
            for (Fragment f : getChildFragmentManager().getFragments()) {
                restored.remove(f);
            }
            restored.commitNow();
        }
        EventManager.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_tab_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rbNotFinish = view.findViewById(R.id.rb_not_finish);
        rbYetFinish = view.findViewById(R.id.rb_yet_finish);
        rbYetSubmit = view.findViewById(R.id.rb_yet_submit);
        initTabListener();
        changeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExamEvent event) {
        // 103: exam lists need refreshing
        if (event.getType() == 103) {
            // Each list exists only once its tab has been opened, so unopened tabs are skipped.
            if (null != notFinishFragment) {
                notFinishFragment.refreshIfHasData();
            }
            if (null != yetFinishFragment) {
                yetFinishFragment.refreshIfHasData();
            }
            if (null != yetSubmitFragment) {
                yetSubmitFragment.refreshIfHasData();
            }
        }
    }

    private void initTabListener() {
        rbNotFinish.setOnClickListener(view -> {
            mCurTabIndex = NOT_FINISH_TAB_INDEX;
            changeFragment();
        });
        rbYetFinish.setOnClickListener(view -> {
            mCurTabIndex = YET_FINISH_TAB_INDEX;
            changeFragment();
        });
        rbYetSubmit.setOnClickListener(view -> {
            mCurTabIndex = YET_SUBMIT_TAB_INDEX;
            changeFragment();
        });
    }

    /**
     * Maps tab 0 to exam type 2, tab 1 to type 3 and tab 2 to type 1. Any other index returns
     * null, which changeFragment treats as a no-op. Each list is created once and reused, so it
     * keeps its state across tab switches.
     */
    private Fragment getFragmentByTabIndex(int _tabIndex) {
        if (_tabIndex == NOT_FINISH_TAB_INDEX) {
            if (null == notFinishFragment) {
                notFinishFragment = new ExamListFragment();
                notFinishFragment.setExamType(2);
            }
            return notFinishFragment;
        } else if (_tabIndex == YET_FINISH_TAB_INDEX) {
            if (null == yetFinishFragment) {
                yetFinishFragment = new ExamListFragment();
                yetFinishFragment.setExamType(3);
            }
            return yetFinishFragment;
        } else if (_tabIndex == YET_SUBMIT_TAB_INDEX) {
            if (null == yetSubmitFragment) {
                yetSubmitFragment = new ExamListFragment();
                yetSubmitFragment.setExamType(1);
            }
            return yetSubmitFragment;
        }
        return null;
    }

    private void changeFragment() {
        Fragment destFragment = getFragmentByTabIndex(mCurTabIndex);
        if (destFragment == null) {
            return;
        }
        if (destFragment == mCurFragment) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A list that is already added came from an earlier call and is not the current one, so
        // mCurFragment is non-null here.
        if (destFragment.isAdded()) {
            ft.hide(mCurFragment).show(destFragment);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        } else {
            if (mCurFragment != null) {
                ft.hide(mCurFragment);
            }
            try {
                // All three lists share the class name as their tag, so the fields, not the tag,
                // tell them apart. If the add throws, the list is shown instead.
                ft.add(R.id.fl_container, destFragment, destFragment.getClass().getName());
            } catch (Exception e) {
                ft.show(destFragment);
            } finally {
                try {
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }

        // Set only after a transaction was built, so the early returns keep the previous tracking.
        mCurFragment = destFragment;

    }

}
