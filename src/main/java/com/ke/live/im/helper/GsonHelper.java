/*
 * Turns JSON text into ReceiveMessage or SendMessage objects whose payload lists contain the right
 * Message.Payload subclasses. Both methods build a fresh Gson on every call, with a runtime type
 * adapter that reads each payload's msgType field and maps seven labels to their subclasses. The
 * two methods differ only in registration order and target type.
 */
package com.ke.live.im.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.SendMessage;

public class GsonHelper {

    public static ReceiveMessage praseReceiveMessage(String json) {
        // For example, a payload element with msgType "face" is built as FacePayload, so its
        // isFacePayload returns true and its content is read as FaceContent.
        RuntimeTypeAdapterFactory<Message.Payload> payloadAdapter = RuntimeTypeAdapterFactory.of(Message.Payload.class, "msgType");//msgType是服务器返回的json中区分不同对象的字段
        payloadAdapter.registerSubtype(Message.TextPayload.class, "text");
        payloadAdapter.registerSubtype(Message.FacePayload.class, "face");
        payloadAdapter.registerSubtype(Message.ControlPayload.class, "control");
        payloadAdapter.registerSubtype(Message.CustomPayload.class, "custom");
        payloadAdapter.registerSubtype(Message.TemplatePayload.class, "template");
        payloadAdapter.registerSubtype(Message.NoticePayload.class, "notice");
        payloadAdapter.registerSubtype(Message.GuidePayload.class, "guide");

        // The adapter factory must be registered before create(), because the Gson instance keeps
        // only the factories present at that point.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(payloadAdapter);
        Gson gson = gsonBuilder.create();
        // Returns null when json is null or empty, following Gson's fromJson behaviour.
        return gson.fromJson(json, new TypeToken<ReceiveMessage>() {
        }.getType());
    }

    /**
     * Must register the same msgType labels as praseReceiveMessage so that both message
     * directions parse the same payload types.
     */
    public static SendMessage praseSendMeesage(String json) {
        RuntimeTypeAdapterFactory<Message.Payload> payloadAdapter = RuntimeTypeAdapterFactory.of(Message.Payload.class, "msgType");//msgType是json中区分不同对象的字段
        // The order differs from praseReceiveMessage, but each label maps to a class and not to a
        // position, so the resulting mapping is the same.
        payloadAdapter.registerSubtype(Message.NoticePayload.class, "notice");
        payloadAdapter.registerSubtype(Message.TextPayload.class, "text");
        payloadAdapter.registerSubtype(Message.FacePayload.class, "face");
        payloadAdapter.registerSubtype(Message.ControlPayload.class, "control");
        payloadAdapter.registerSubtype(Message.TemplatePayload.class, "template");
        payloadAdapter.registerSubtype(Message.CustomPayload.class, "custom");
        payloadAdapter.registerSubtype(Message.GuidePayload.class, "guide");


        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(payloadAdapter);
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, new TypeToken<SendMessage>() {
        }.getType());
    }

}
