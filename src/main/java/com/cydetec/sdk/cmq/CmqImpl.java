/*
 * Implements the ICmq operations with two transports: HTTP requests through CmqNetManager's API,
 * and long-link commands through Cmq's channel. Listing and sending messages subscribe on the
 * executor from CmqExecutor and observe on the Android main thread. Results go to the given
 * CallBackListener, and any Throwable is wrapped in a CmqException. A message of type -2 first
 * uploads the local image named by msg_payload, replaces the payload with the upload result as
 * JSON, and then follows the common send path. Entering or quitting a topic registers or
 * unregisters the message listener and sends the matching long-link command with the topic id.
 */
package com.cydetec.sdk.cmq;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.ICmq;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.CmqNetManager;
import com.cydetec.sdk.cmq.net.response.BaseResponseInfo;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;
import com.cydetec.sdk.cmq.net.response.ImageUploadResponse;
import com.cydetec.sdk.cmq.net.response.UserSendImageBean;
import com.cydetec.sdk.cmq.util.CmqExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class CmqImpl implements ICmq {

    private static final String TAG = "CmqImpl";

    @Override
    public void listCmqMsgs(long topicId, long muid, int limit, final CallBackListener<CmqMsgListResponse> listener) {
        // subscribeOn moves the request onto the CmqExecutor executor, and observeOn makes both
        // callbacks run on the main thread. A null listener still lets the request run, and its
        // result is dropped.
        CmqNetManager.getInstance().getCmqApi()
                .fetchCmqMsgs(topicId, muid, limit)
                .subscribeOn(Schedulers.from(CmqExecutor.getCmqExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmqMsgListResponse>() {
                    @Override
                    public void call(CmqMsgListResponse cmqMsgListResponse) {
                        if (listener != null) {
                            listener.onResponse(cmqMsgListResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(new CmqException(throwable));
                        }
                    }
                });
    }

    @Override
    public void sendCmqMsg(final CmqMsgBean cmqMsgBean, CallBackListener listener) {
        // Only msg_type -2 selects the image path; every other value goes straight to the common
        // send.
        if (cmqMsgBean.msg_type == -2) {
            sendImageCmqMsg(cmqMsgBean, listener);
        } else {
            sendCommonCmqMsg(cmqMsgBean, listener);
        }
    }

    private void sendImageCmqMsg(final CmqMsgBean cmqMsgBean, final CallBackListener listener) {
        // A null or empty payload returns before any request is made and without calling the
        // listener, so the caller gets no callback at all.
        if (TextUtils.isEmpty(cmqMsgBean.msg_payload)) {
            return;
        }

        File file = new File(cmqMsgBean.msg_payload);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        CmqNetManager.getInstance().getCmqApi().uploadCmqImage(body)
                .subscribeOn(Schedulers.from(CmqExecutor.getCmqExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageUploadResponse>() {
                    @Override
                    public void call(ImageUploadResponse imageUploadResponse) {
                        Logg.i(TAG, "uploadImage,imageUploadResponse = " + JsonTools.toJson(imageUploadResponse));
                        UserSendImageBean userSendImageBean;
                        // Success needs a non-null response, errno 0 and non-null data. The
                        // caller's bean is then changed in place: its payload becomes the Gson
                        // JSON of the upload data before the common send. The listener's final
                        // result therefore comes from the send, not from the upload.
                        if (imageUploadResponse != null && imageUploadResponse.errno == 0 && imageUploadResponse.data != null) {
                            userSendImageBean = imageUploadResponse.data;
                            cmqMsgBean.msg_payload = new Gson().toJson(userSendImageBean);
                            sendCommonCmqMsg(cmqMsgBean, listener);
                        } else {
                            if (listener != null) {
                                listener.onResponse(imageUploadResponse);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(new CmqException(throwable));
                        }
                    }
                });

    }


    private void sendCommonCmqMsg(final CmqMsgBean cmqMsgBean, final CallBackListener listener) {

        // On the image path this runs from inside the upload's main-thread callback, and
        // subscribeOn moves the send request back onto the executor.
        CmqNetManager.getInstance().getCmqApi()
                .sendCmqMsg(cmqMsgBean.topic_id, cmqMsgBean.msg_local_id, cmqMsgBean.msg_type, cmqMsgBean.msg_payload,
                        cmqMsgBean.msg_attr)
                .subscribeOn(Schedulers.from(CmqExecutor.getCmqExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                            @Override
                            public void call(BaseResponseInfo clientInfo) {
                                if (listener != null) {
                                    listener.onResponse(clientInfo);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError(new CmqException(throwable));
                                }
                            }
                        });
    }


    @Override
    public void enterCmq(long topicId, CmqMsgListener cmqMsgListener, final CallBackListener<BaseCmdResponse> callBackListener) {
        // The listener is registered before the command is sent, so messages for this topic that
        // are pushed right after entering reach it even before callBackListener is answered.
        Cmq.getInstance().registerCmqMsgListener(cmqMsgListener);
        //进入cmq
        Map<String, String> data = new HashMap<>();
        // The topic id is sent as a decimal string under the key "data"; for example, topic 42
        // becomes {"data": "42"}.
        data.put("data", String.valueOf(topicId));
        Cmq.getInstance().getLongConnChannel().sendMsgByLongLinkChannel(1281, data, callBackListener);
    }

    @Override
    public void quitCmq(long topicId, CmqMsgListener cmqMsgListener, CallBackListener<BaseCmdResponse> callBackListener) {
        // The listener is removed before the quit command goes out, so it stops receiving messages
        // even if the quit command fails.
        Cmq.getInstance().unregisterCmqMsgListener(cmqMsgListener);
        //离开cmq
        Map<String, String> data = new HashMap<>();
        data.put("data", String.valueOf(topicId));
        Cmq.getInstance().getLongConnChannel().sendMsgByLongLinkChannel(1282, data, callBackListener);
    }
}
