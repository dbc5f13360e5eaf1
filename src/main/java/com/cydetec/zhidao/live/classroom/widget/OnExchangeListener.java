/*
 * Declares the camera, microphone and mic-link actions that classroom views forward to their host;
 * in this code RequestConnectDialog calls only the two request methods.
 */
package com.cydetec.zhidao.live.classroom.widget;

public interface OnExchangeListener {
    void exchangeOpenCamera();              //开启摄像头
    void exchangeOpenVoice();              //开启麦克风
    void exchangeOpenConnected();      //手动连麦
    void exchangeAtOnceConnected();    //立即连麦
    void exchangeLaterConnected();     //稍后连麦
    void exchangeCancelConnected();    //取消连麦
    void exchangeRequestVoiceConnected();  //发送语音连麦申请
    void exchangeRequestCameraConnected();  //发送视频连麦申请

    void exchangeCloseCamera();              //关闭摄像头
    void exchangeCloseVoice();               //关闭麦克风
    void exchangeCancelApplyConnected();     //取消连麦申请
    void exchangeCloseConnected();           //关闭连麦
}
