/*
 * Keeps a first-start flag under the key "first_start". The serializer ignores the stored text and
 * loads false, and it saves the text "true" whatever Boolean it is given. create() returns true.
 * As a result, setIsFirstTime(true) and setIsFirstTime(false) write the same text, and load()
 * turns it into false.
 */
package com.cydetec.common.dig.sensors;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

class MyPersistentFirstStart extends MyPersistentIdentity<Boolean> {

    MyPersistentFirstStart(final Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "first_start",
                new MyPersistentIdentity.MyPersistentSerializer<Boolean>() {
                    @Override
                    public Boolean load(String value) {
                        return false;
                    }

                    @Override
                    public String save(Boolean item) {
                        return String.valueOf(true);
                    }

                    @Override
                    public Boolean create() {
                        return true;
                    }
                });
    }

}
