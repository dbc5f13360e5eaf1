/*
 * Counts elapsed seconds on a background Timer and publishes them as formatted text through
 * elapsedText. It also holds task, business type, house, level and room id strings through plain
 * getters and setters.
 */
package app.calnelio.training;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ke.training.utils.TimeFormatter;

import java.util.Timer;
import java.util.TimerTask;

public class TimerViewModel extends AndroidViewModel {

    private Timer timer;

    public MutableLiveData<String> elapsedText = new MutableLiveData<>();
    private int elapsedSeconds = 0;
    private String taskId;
    private String businessType;
    private String houseId;

    private String level;

    private String roomId;

    public String getTaskId() {
        return taskId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getLevel() {
        return level;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public TimerViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // The timer is stopped before super.onCleared so that its thread ends with the ViewModel.
        stopTimer();
        super.onCleared();
    }

    public void startTimer(){
        // While a timer is running, further startTimer calls do nothing, so a second ticking timer
        // is never stacked on top.
        if(null==timer){
            timer = new Timer();
            // Runs on the timer thread, so the text is posted rather than set
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Formatting comes before the increment, so the first tick after one second
                    // shows formatDuration(0) and tick n shows n minus 1.
                    String elapsedString = TimeFormatter.getInstance().formatDuration(elapsedSeconds);
                    elapsedText.postValue(elapsedString);
                    elapsedSeconds++;
                }
            },1000,1000);
        }
    }

    public void stopTimer(){
        if(null!=timer){
            timer.cancel();
            // The count is reset here, so the next start begins again from zero.
            elapsedSeconds = 0;
            timer = null;
        }
    }
}
