/*
 * A Runnable that enables a voice or operate control on a training screen once that screen's view
 * model reports a given state value. Each run gets the activity's view model through
 * ViewModelProviders and checks that the room is ready or matches roomId. It then compares the
 * observed state with targetValue and, on a match, calls the screen's enabling method. Nothing
 * here reschedules the task, so each run is a single check. After one success, later runs do
 * nothing.
 */
package training.navigation;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.calnelio.training.CalneLioTrainingViewModel;
import app.calnelio.training.CalneLioTrainingViewModel2;
import app.calnelio.training.SkilledTrainingViewModel;

import com.ke.training.intellect.page.CalneLioTrainingActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamActivity;
import com.ke.training.intellect.page.CalneLioTrainingExamV2Activity;
import com.ke.training.intellect.page.SkilledTrainingActivity;

public class PendingTrainingStarter implements Runnable {
    /**
     * Compared with the int value held by the view model's state LiveData.
     */
    private int targetValue;
    private String roomId;
    /**
     * Set to null once the control is enabled, so later runs skip all work and this object no
     * longer references the screen.
     */
    private FragmentActivity activity;

    public PendingTrainingStarter(String roomId, int targetValue, FragmentActivity activity) {
        this.roomId = roomId;
        this.activity = activity;
        this.targetValue = targetValue;
    }

    @Override
    public void run() {
        // A destroyed activity is skipped, so its view model is not fetched and no button is
        // changed on it.
        if (activity != null && !activity.isDestroyed()) {
            if (activity instanceof SkilledTrainingActivity) {
                // ViewModelProviders.of(activity).get returns the activity's existing view model
                // of this class, or creates one if there is none yet.
                SkilledTrainingViewModel viewModel = ViewModelProviders
                        .of(activity)
                        .get(SkilledTrainingViewModel.class);
                // Only this branch requires the view model's roomId to equal the one given. The
                // other branches only need a ready room with a non-empty id.
                if (viewModel.roomId != null && viewModel.roomId.equals(roomId)) {
                    // Example: with targetValue 3, a state holding 3 enables voice. A state that
                    // is null or holds 2 leaves everything unchanged and keeps the activity for a
                    // later run.
                    if (viewModel.state != null
                            && viewModel.state.getValue() != null
                            && viewModel.state.getValue().intValue() == targetValue) {
                        ((SkilledTrainingActivity) activity).setVoiceEnabled(true);
                        activity = null;
                    }
                }
            } else if (activity instanceof CalneLioTrainingActivity) {
                // Two screens share CalneLioTrainingViewModel2, but each calls its own enabling
                // method.
                CalneLioTrainingViewModel2 viewModel =
                        ViewModelProviders.of(activity).get(CalneLioTrainingViewModel2.class);
                if (viewModel.isRoomReady() && !TextUtils.isEmpty(viewModel.getInitData().getRoomId())) {
                    if (viewModel.trainingState != null
                            && viewModel.trainingState.getValue() != null
                            && viewModel.trainingState.getValue().intValue() == targetValue) {
                        ((CalneLioTrainingActivity) activity).updateOperateButton(true);
                        activity = null;
                    }
                }
            } else if (activity instanceof CalneLioTrainingExamActivity) {
                CalneLioTrainingViewModel2 viewModel =
                        ViewModelProviders.of(activity).get(CalneLioTrainingViewModel2.class);
                if (viewModel.isRoomReady() && !TextUtils.isEmpty(viewModel.getInitData().getRoomId())) {
                    if (viewModel.trainingState != null
                            && viewModel.trainingState.getValue() != null
                            && viewModel.trainingState.getValue().intValue() == targetValue) {
                        ((CalneLioTrainingExamActivity) activity).setVoiceButtonEnabled(true);
                        activity = null;
                    }
                }
            } else if (activity instanceof CalneLioTrainingExamV2Activity) {
                CalneLioTrainingViewModel viewModel =
                        ViewModelProviders.of(activity).get(CalneLioTrainingViewModel.class);
                if (viewModel.isRoomInitialized() && !TextUtils.isEmpty(viewModel.getInitData().getRoomId())) {
                    // Null is checked before the Integer is unboxed for the == comparison, so an
                    // empty stage cannot throw here.
                    if (viewModel.stage != null
                            && viewModel.stage.getValue() != null
                            && viewModel.stage.getValue() == targetValue) {
                        ((CalneLioTrainingExamV2Activity) activity).updatePassVoiceButton(true);
                        activity = null;
                    }
                }
            } else if (activity instanceof CalneLioTrainingExamV2Activity) {
                CalneLioTrainingViewModel viewModel =
                        ViewModelProviders.of(activity).get(CalneLioTrainingViewModel.class);
                if (viewModel.isRoomInitialized() && !TextUtils.isEmpty(viewModel.getInitData().getRoomId())) {
                    if (viewModel.stage != null
                            && viewModel.stage.getValue() != null
                            && viewModel.stage.getValue() == targetValue) {
                        ((CalneLioTrainingExamV2Activity) activity).updatePassVoiceButton(true);
                        activity = null;
                    }
                }
            }
        }
    }
}
