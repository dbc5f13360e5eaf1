/*
 * A Runnable that turns on the user's voice controls once the host screen has reached an expected
 * room state. It takes a room id, an int room state and a FragmentActivity. Each run fetches the
 * activity-scoped ViewModel matching the activity's concrete type and checks that initialisation
 * or the room id has settled and that the current view state equals the stored state. On a match
 * it calls setUserVoiceEnableUI(true) and drops the activity reference, so later runs do nothing.
 */
package com.ke.training.intellect.task;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ke.training.intellect.page.CalneLioTrainingActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamV2Activity;
import com.ke.training.intellect.page.CalneLioTrainingV2Activity;
import com.ke.training.intellect.page.SkilledTrainingActivity;
import com.ke.training.intellect.viewmodel.CalneLioTrainingV2ViewModel;
import com.ke.training.intellect.viewmodel.CalneLioTrainingViewModel;
import com.ke.training.intellect.viewmodel.SkilledTrainingViewModel;

/**
 * desc:检查当前用户是否允许说话
 */
public class CheckUserSpeakTask implements Runnable {

    /**
     * Only the SkilledTrainingActivity branch compares this id; the other branches only require
     * that their ViewModel holds a non-empty room id.
     */
    private String mRoomId;
    private FragmentActivity mActivity;
    /**
     * Compared with the ViewModel's mViewStateData value; voice is enabled only when the two are
     * equal.
     */
    private int mSkillRoomState;

    public CheckUserSpeakTask(String roomId, int roomState, FragmentActivity activity) {
        this.mRoomId = roomId;
        this.mActivity = activity;
        this.mSkillRoomState = roomState;
    }

    @Override
    public void run() {
        // This covers a task that runs after the screen is gone. It also makes any run after a
        // successful one a no-op, because success sets mActivity to null.
        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }

        // 培训场
        if (mActivity instanceof SkilledTrainingActivity) {
            // ViewModelProviders.of(activity).get returns the instance scoped to that activity, so
            // this reads the same state the screen itself updates.
            SkilledTrainingViewModel trainingViewModel = ViewModelProviders.of(mActivity).get(SkilledTrainingViewModel.class);
            // The getValue() null check comes before the equality test, so the comparison with the
            // int state never sees null. For example, a stored state of 2 matches only while the
            // LiveData holds 2.
            if (trainingViewModel.mRoomIdData != null
                    && trainingViewModel.mRoomIdData.equals(mRoomId)
                    && trainingViewModel.mViewStateData != null
                    && trainingViewModel.mViewStateData.getValue() != null
                    && trainingViewModel.mViewStateData.getValue() == mSkillRoomState) {
                ((SkilledTrainingActivity) mActivity).setUserVoiceEnableUI(true);
                // This clears the reference so a repeated run returns at the first guard instead
                // of enabling the UI again. It also stops the task from holding the activity.
                mActivity = null;
            }
        }
        // 房管训练场
        else if (mActivity instanceof CalneLioTrainingActivity) {
            CalneLioTrainingViewModel viewModel = ViewModelProviders.of(mActivity).get(CalneLioTrainingViewModel.class);
            // getSkilledInitData() is dereferenced only after isInitSuccess() is true, so the
            // room-id check runs only once initialisation has reported success.
            if(viewModel.isInitSuccess() && !TextUtils.isEmpty(viewModel.getSkilledInitData().getRoomId())){
                if (viewModel.mViewStateData != null
                        && viewModel.mViewStateData.getValue() != null
                        && viewModel.mViewStateData.getValue() == mSkillRoomState) {
                    ((CalneLioTrainingActivity) mActivity).setUserVoiceEnableUI(true);
                    mActivity = null;
                }
            }

        }
        //房管考试
        else if (mActivity instanceof CalneLioTrainingExamActivity) {
            CalneLioTrainingViewModel viewModel = ViewModelProviders.of(mActivity).get(CalneLioTrainingViewModel.class);
            if(viewModel.isInitSuccess() && !TextUtils.isEmpty(viewModel.getSkilledInitData().getRoomId())){
                if (viewModel.mViewStateData != null
                        && viewModel.mViewStateData.getValue() != null
                        && viewModel.mViewStateData.getValue() == mSkillRoomState) {
                    ((CalneLioTrainingExamActivity) mActivity).setUserVoiceEnableUI(true);
                    mActivity = null;
                }
            }
        }
        //考试场
        else if (mActivity instanceof CalneLioTrainingExamV2Activity){
            // The two V2 screens share CalneLioTrainingV2ViewModel, while the two earlier CalneLio
            // screens share CalneLioTrainingViewModel.
            CalneLioTrainingV2ViewModel viewModel = ViewModelProviders.of(mActivity).get(CalneLioTrainingV2ViewModel.class);
            if (viewModel.isInitSuccess() && !TextUtils.isEmpty(viewModel.getSkilledInitData().getRoomId())){
                if (viewModel.mViewStateData != null
                        && viewModel.mViewStateData.getValue() != null
                        && viewModel.mViewStateData.getValue() == mSkillRoomState) {
                    ((CalneLioTrainingExamV2Activity) mActivity).setUserVoiceEnableUI(true);
                    mActivity = null;
                }
            }
        }else if (mActivity instanceof CalneLioTrainingV2Activity){
            CalneLioTrainingV2ViewModel viewModel = ViewModelProviders.of(mActivity).get(CalneLioTrainingV2ViewModel.class);
            if (viewModel.isInitSuccess() && !TextUtils.isEmpty(viewModel.getSkilledInitData().getRoomId())){
                if (viewModel.mViewStateData != null
                        && viewModel.mViewStateData.getValue() != null
                        && viewModel.mViewStateData.getValue() == mSkillRoomState) {
                    ((CalneLioTrainingV2Activity) mActivity).setUserVoiceEnableUI(true);
                    mActivity = null;
                }
            }
        }
    }

}
