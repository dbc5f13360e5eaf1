/*
 * Callbacks a connection dialog sends to its host; in this code only onRequestCamera and
 * onRequestVoice are called, both from RequestConnectDialog.
 */
package live.classroom.dialog;

public interface ConnectListener2 {
    void onRequestCamera();
    void onRequestVoice();
    void onDismiss3();

    void onAccepted();
    void onDenied();

    void onRetry();
    void onCloseRequest();
    void onMute();

    void onRecordStart();
    void onRecordStop();

    void onStartSpeaking();
    void onStopSpeaking();
}
