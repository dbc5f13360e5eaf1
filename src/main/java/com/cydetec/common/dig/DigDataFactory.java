/*
 * Serialises analytics batches into the JSON texts that an upload posts, using one shared Gson.
 * createData splits a batch into chunks and createOneData builds the text for each chunk. Every
 * text has the same "public" params and its own slice of the events.
 */
package com.cydetec.common.dig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the text that an upload posts (form field "d"): a JSON object with the public params
 * ("public": device, user and app) and the events ("events"). A large batch is split into several
 * texts of at most {@link #MAX_EVENTS_PER_REQUEST} events, one request each.
 */
final class DigDataFactory {
    static final int MAX_EVENTS_PER_REQUEST = 100;
    static final Gson sGson = new GsonBuilder().disableHtmlEscaping().create();

    private DigDataFactory() {
    }

    static String[] createData(List<DigPostItemData> items, DigParams params) {
        // Null or empty input gives an empty array, so no request is sent.
        if (items == null || items.isEmpty()) {
            return new String[0];
        }
        // This is ceiling division. For example, 250 items give (250 + 99) / 100 = 3 chunks of
        // 100, 100 and 50 events, while exactly 100 items give 1 chunk.
        int count = (items.size() + MAX_EVENTS_PER_REQUEST - 1) / MAX_EVENTS_PER_REQUEST;
        String[] data = new String[count];
        for (int i = 0; i < count; i++) {
            int from = i * MAX_EVENTS_PER_REQUEST;
            // subList is a view onto items, so the list must not be changed structurally while the
            // texts are built. The last chunk ends at items.size().
            data[i] = createOneData(items.subList(from, Math.min(items.size(), from + MAX_EVENTS_PER_REQUEST)), params);
        }
        return data;
    }

    static String createOneData(List<DigPostItemData> items, DigParams params) {
        if (items == null || items.isEmpty()) {
            // With no events the method returns null rather than a text with an empty event list.
            return null;
        }
        JsonObject data = new JsonObject();
        // Null params still give an empty "public" object, so every text has both keys.
        data.add("public", params == null ? new JsonObject() : sGson.toJsonTree(params));
        JsonArray events = new JsonArray();
        for (DigPostItemData item : items) {
            // Null entries are skipped, so "events" can hold fewer entries than the chunk has
            // items.
            if (item != null) {
                events.add(sGson.toJsonTree(item));
            }
        }
        data.add("events", events);
        return sGson.toJson(data);
    }
}
