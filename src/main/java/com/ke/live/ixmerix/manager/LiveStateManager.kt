/*
 * Holds a message listener that is attached to the room's IMController between
 * startObserverIxmeRixState and removeObserverIxmeRixState. The parsers' type 2001 and 2002 update
 * the main control and brush LiveData, type 2003 updates the survey, and guide room events go to
 * runStateSyncCmd. State commands are applied in message id order through
 * GlobalCoreParameter.latestRecMsgId. The last command seen is kept so retrySendLastStateSyncEvent
 * can apply it again.
 */
package com.ke.live.ixmerix.manager

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.controller.im.IMController
import com.ke.live.controller.im.SimpleMessageImpl
import com.ke.live.im.entity.Message
import com.ke.live.im.entity.ReceiveMessage
import com.ke.live.ixmerix.IxmeRixControl
import com.ke.live.ixmerix.manager.tools.ControlMsgParser
import com.ke.live.ixmerix.manager.tools.CustomMsgParser
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.ke.live.presenter.action.GlobalLiveActions
import com.ke.live.presenter.bean.custom.PermissionBodyBean
import com.ke.live.presenter.bean.resp.LiveSurvey
import com.ke.live.presenter.bean.state.ControlPermissionEvent
import com.ke.live.presenter.bean.state.CurrentStateBean
import com.ke.live.presenter.bean.state.PaintBrushEvent
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import com.ke.live.presenter.widget.dialog.feedback.IxmeRixFeedbackDialog
import com.ke.live.utils.GsonUtils

/**
 * Keeps the guide in step with its live room: the room's messages (main control, brush, survey,
 * the guide room's state commands) reach the guide's stores; state commands (runStateSyncCmd)
 * replace the current state when they are newer than the last one applied.
 */
class LiveStateManager(private val control: IxmeRixControl) {

    private val liveGlobalStore: LiveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)
    private val uiStateStore: UIStateGlobalStore by StoreCreateLazy(UIStateGlobalStore::class.java)
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    /**
     * Starts as the control's current IM controller, or null if it has none; setLiveControl
     * replaces it.
     */
    private var imController: IMController? = control.liveController?.imController
    /**
     * The newest state command seen, as (message id, JSON), kept even when it was not applied.
     */
    private var lastStateCmd: Pair<Long, String?>? = null

    private val messageListener = object : SimpleMessageImpl() {
        override fun onMsgCustom(receiveMessage: ReceiveMessage?, customContent: Message.CustomContent?) {
            CustomMsgParser.parseCustomMessage(customContent?.command, customContent?.data) { type, data ->
                when (type) {
                    // Type 2001 carries a ControlPermissionEvent and 2002 a PaintBrushEvent; other
                    // types are ignored.
                    2001 -> uiStateStore.mainControlLD.value = data as ControlPermissionEvent
                    2002 -> uiStateStore.paintBrushLD.value = data as PaintBrushEvent
                }
            }
        }

        override fun onMsgControl(receiveMessage: ReceiveMessage?, controlContent: Message.ControlContent?) {
            ControlMsgParser.parseControlMessage(controlContent?.command, controlContent?.ext) { type, data ->
                if (type == 2003) {
                    liveGlobalStore.feedBackLiveData.value = data as LiveSurvey
                }
            }
        }

        override fun onMsgChangeHouseGuideRoom(receiveMessage: ReceiveMessage?, guideRoom: Message.GuideRoomContent?) {
            // Only these two event types sync state; a missing message id is passed as 0.
            if (guideRoom?.eventType == "actionSampleCtl" || guideRoom?.eventType == "changeHouse") {
                runStateSyncCmd(receiveMessage?.msgId ?: 0L, guideRoom.data)
            }
        }
    }

    fun setLiveControl(imController: IMController?) {
        // Detaches the listener from the old controller first, so it is not left on a controller
        // this class no longer holds.
        removeObserverIxmeRixState()
        this.imController = imController
    }

    fun startObserverIxmeRixState() {
        // Removing before adding keeps the listener registered once, even when this method is
        // called twice.
        imController?.removeMessageListener(messageListener)
        imController?.addMessageListener(messageListener)
    }

    fun removeObserverIxmeRixState() {
        imController?.removeMessageListener(messageListener)
    }

    /** Applies a state command (a CurrentStateBean as JSON) if it is newer than the last one applied. */
    fun runStateSyncCmd(syncMsgId: Long, message: String?) {
        // Runs before any check below, so a command is remembered even if it is not applied. An id
        // of 7 arriving after 9 keeps 9, and an equal id replaces the kept command.
        if (syncMsgId >= (lastStateCmd?.first ?: Long.MIN_VALUE)) lastStateCmd = syncMsgId to message
        // A null hasRecvSyncStateLV value is not false, so it does not block.
        if (uiConfigStore.hasRecvSyncStateLV.value == false || TextUtils.isEmpty(message)) {
            return
        }
        // A negative latestRecMsgId means no order has been set yet, so any id applies; otherwise
        // a latest of 10 rejects 10 and 9 but takes 11.
        if (GlobalCoreParameter.latestRecMsgId >= 0 && syncMsgId <= GlobalCoreParameter.latestRecMsgId) {
            LLog.d(TAG, "runStateSyncCmd: $syncMsgId is not newer than ${GlobalCoreParameter.latestRecMsgId}")
            return
        }
        // The id is advanced only after the JSON parses; a null parse leaves it as it was.
        val state = GsonUtils.getData(message, CurrentStateBean::class.java) ?: return
        GlobalCoreParameter.latestRecMsgId = syncMsgId
        liveGlobalStore.currentStateLiveData.value = state
    }

    /** Applies the last state command again, as a whole (e.g. after it came while the guide was away). */
    fun retrySendLastStateSyncEvent() {
        val last = lastStateCmd ?: return
        // Resetting to -1 turns the order check off, so the kept command applies even when its id
        // is not newer, e.g. id 11 a second time.
        GlobalCoreParameter.latestRecMsgId = -1L
        runStateSyncCmd(last.first, last.second)
    }

    fun loadFeedBackIfNeed() {
        // Asks the server only when hasLiveSurveyData is false; missing room or user ids are sent
        // as empty strings.
        if (!liveGlobalStore.hasLiveSurveyData()) {
            GlobalLiveActions.getLiveSurvey(GlobalCoreParameter.getRoomId() ?: "", GlobalCoreParameter.getUserId() ?: "")
        }
    }

    fun hasNeedShowSurveyDialog(): Boolean = liveGlobalStore.hasLiveSurveyData()

    /** Shows the room's survey; the callback hears whether it was answered (and the answers sent). */
    fun showSurveyDialog(callback: (Boolean) -> Unit) {
        val survey = liveGlobalStore.feedBackLiveData.value?.survey
        val activity = GlobalCoreParameter.getHostActivity() as? FragmentActivity
        // With no survey or no FragmentActivity host, it reports false at once and shows nothing.
        if (survey.isNullOrEmpty() || activity == null) {
            callback(false)
            return
        }
        IxmeRixFeedbackDialog(survey) { state, results ->
            val answered = state == IxmeRixFeedbackDialog.STATE_SUCCESS && results != null
            // Only a success state with results submits them and clears the stored survey, so a
            // later showSurveyDialog finds none.
            if (answered) {
                GlobalLiveActions.submitSurveyResult(GlobalCoreParameter.getRoomId() ?: "", GlobalCoreParameter.getUserId() ?: "", results!!)
                liveGlobalStore.feedBackLiveData.value = null
            }
            callback(answered)
        }.show(activity.supportFragmentManager)
    }

    fun sendReportException(reportMsg: String) {
        // Sends the room id, user id and text; the ids go as they are, even when null.
        GlobalLiveActions.reportPermissionException(
            PermissionBodyBean(GlobalCoreParameter.getRoomId(), GlobalCoreParameter.getUserId(), reportMsg)
        )
    }

    companion object {
        private const val TAG = "LiveStateManager"
    }
}
