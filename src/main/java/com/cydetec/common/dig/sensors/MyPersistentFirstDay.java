/*
 * Holds the date of the first app start as text under the key "my_first_day". The serializer
 * passes the string through unchanged and create() returns null, so no date is made up here.
 * MySensorsDataAPI checks get() for null and then commits today's date as yyyy-MM-dd.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class MyPersistentFirstDay extends MyPersistentIdentity<String> {
    MyPersistentFirstDay(final Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "my_first_day",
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
                        return null;
                    }
                });
    }
}
