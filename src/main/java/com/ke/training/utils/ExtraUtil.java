/*
 * Reads a value from a Bundle by trying several keys in order and returning the first that yields
 * one, falling back to null or a default. The number and boolean readers also accept the value
 * stored as a String, so a key set either way can be read.
 */
package com.ke.training.utils;

import android.os.Bundle;

public class ExtraUtil {

    public static String getString(Bundle extras, String... names) {
        if (extras == null || names == null || names.length == 0) {
            return null;
        }
        String value;
        for (String name : names) {
            value = extras.getString(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static int getInt(Bundle extras, String... names) {
        return getInt(extras, 0, names);
    }

    public static int getInt(Bundle extras, int defaultValue, String... names) {
        if (extras == null || names == null || names.length == 0) {
            return defaultValue;
        }
        int value;
        for (String name : names) {
            value = extras.getInt(name, defaultValue);
            // Probing with the default and with default plus one tells two cases apart. For an
            // absent or non-int key the two reads differ; for a stored int equal to the default
            // they match. With default 0, a stored 0 returns 0, while a missing key moves on to
            // the string check. Wrap-around at Integer.MAX_VALUE turns both sides into MIN_VALUE,
            // so the test still holds.
            if (value != defaultValue || value + 1 != extras.getInt(name, defaultValue + 1)) {
                return value;
            }

            String valueStr = extras.getString(name);
            if (valueStr != null) {
                try {
                    // A numeric string such as 42 is parsed; one that fails to parse is skipped
                    // and the next name is tried.
                    return Integer.parseInt(valueStr);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    public static long getLong(Bundle extras, String... names) {
        return getLong(extras, 0L, names);
    }

    public static long getLong(Bundle extras, long defaultValue, String... names) {
        if (extras == null || names == null || names.length == 0) {
            return defaultValue;
        }
        long value;
        for (String name : names) {
            value = extras.getLong(name, defaultValue);
            if (value != defaultValue || value + 1L != extras.getLong(name, defaultValue + 1L)) {
                return value;
            }

            String valueStr = extras.getString(name);
            if (valueStr != null) {
                try {
                    return Long.parseLong(valueStr);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Bundle extras, String... names) {
        return getBoolean(extras, false, names);
    }

    public static boolean getBoolean(Bundle extras, boolean defaultValue, String... names) {
        if (extras == null || names == null || names.length == 0) {
            return defaultValue;
        }
        boolean value;
        for (String name : names) {
            value = extras.getBoolean(name, defaultValue);
            // Same probe, using the opposite default: the key counts as set only when both reads
            // give the same boolean.
            if (value != defaultValue || value != !extras.getBoolean(name, !defaultValue)) {
                return value;
            }

            String valueStr = extras.getString(name);
            if (valueStr != null) {
                // Only true or false in any letter case is accepted; other strings are skipped.
                if (valueStr.equalsIgnoreCase("true")) {
                    return true;
                } else if (valueStr.equalsIgnoreCase("false")) {
                    return false;
                }
            }
        }
        return defaultValue;
    }
}
