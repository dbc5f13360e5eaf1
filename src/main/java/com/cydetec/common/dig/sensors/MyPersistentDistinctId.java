/*
 * Stores the events distinct id as a string under the preferences key "events_distinct_id",
 * through a MyPersistentIdentity whose serializer writes and reads the text unchanged and whose
 * create() yields a new random UUID string. MySensorsDataAPI builds it on its shared preferences
 * Future.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;

class MyPersistentDistinctId extends MyPersistentIdentity<String> {

    MyPersistentDistinctId(final Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "events_distinct_id",
                new MyPersistentIdentity.MyPersistentSerializer<String>() {
                    @Override
                    public String load(String value) {
                        return value;
                    }

                    @Override
                    public String save(String item) {
                        return item;
                    }

                    @Override
                    public String create() {
                        return UUID.randomUUID().toString();
                    }
                });
    }

}
