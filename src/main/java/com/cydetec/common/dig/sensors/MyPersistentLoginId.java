/*
 * Persists the login id as plain text under the key "events_login_id". The serializer stores and
 * loads the string unchanged, and create() returns null rather than generating an id.
 * MySensorsDataAPI writes it from login(), and logout() commits null.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

class MyPersistentLoginId extends MyPersistentIdentity<String> {

    MyPersistentLoginId(final Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "events_login_id",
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
