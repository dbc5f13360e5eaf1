/*
 * Parses a received IM message from JSON, choosing the concrete payload class from a type field.
 */
package bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.helper.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;

public class ReceiveMessageParser {

    public static ReceiveMessage parseReceiveMessage(String params){

        // The payload's "msgType" field selects the subtype: "control" maps to ControlPayload and
        // "custom" to CustomPayload. The factory and the Gson instance are built again on every
        // call.
        RuntimeTypeAdapterFactory factory =  RuntimeTypeAdapterFactory
                .of(Message.Payload.class, "msgType")
                .registerSubtype(Message.ControlPayload.class,"control")
                .registerSubtype(Message.CustomPayload.class,"custom");

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(factory)
                .create();

        Type type = new TypeToken<ReceiveMessage>(){}.getType();
        // Gson returns null for null input and throws JsonSyntaxException for malformed JSON.
        return gson.fromJson(params, type);
    }

}
