/*
 * Parses IM message JSON into a SendMessage or a ReceiveMessage, letting Gson choose the concrete
 * payload class from each payload's msgType field. Each call builds a fresh factory and Gson
 * instance, so calls share no state.
 */
package com.ke.training.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.SendMessage;
import com.ke.live.im.helper.RuntimeTypeAdapterFactory;

public class GsonHelper {
    public static SendMessage praseSendMeesage(String data) {
        // A payload whose msgType is "control" becomes a ControlPayload and one whose msgType is
        // "custom" becomes a CustomPayload. Both methods register identical mappings.
        RuntimeTypeAdapterFactory typeFactory = RuntimeTypeAdapterFactory.of(Message.Payload.class, "msgType")
                .registerSubtype(Message.ControlPayload.class, "control")
                .registerSubtype(Message.CustomPayload.class, "custom");

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(typeFactory).create();

        return gson.fromJson(data, new TypeToken<SendMessage>(){}.getType());
    }


    public static ReceiveMessage praseReceiveMessage(String data) {
        RuntimeTypeAdapterFactory typeFactory = RuntimeTypeAdapterFactory.of(Message.Payload.class, "msgType")
                .registerSubtype(Message.ControlPayload.class, "control")
                .registerSubtype(Message.CustomPayload.class, "custom");

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(typeFactory).create();

        return gson.fromJson(data, new TypeToken<ReceiveMessage>(){}.getType());
    }
}
