/*
 * Typed view of one key in the running Application's default SharedPreferences. get falls back to
 * the default while the key is absent; set writes by runtime type or through a Converter, and
 * set(null) removes the key. Both reach the preferences through RtApplication.getInstance, so they
 * work only after the Application's onCreate has run.
 */
package com.dradatro.android.common.util.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.appcontextprovider.RtApplication;

/**
 * A value persisted in the app's default SharedPreferences under its key; reads give the default
 * until a value is set.
 */
public class Setting<T> {

    /**
     * Turns a value that SharedPreferences cannot hold into a String and back.
     */
    public interface Converter<T> {
        String toString(T value);

        T fromString(String value);
    }

    private final Class<T> type;
    private final String key;
    private final T defaultValue;
    private final Converter<T> converter;

    public Setting(Class<T> type, String key, T defaultValue) {
        this(type, key, defaultValue, null);
    }

    public Setting(Class<T> type, String key, T defaultValue, Converter<T> converter) {
        this.type = type;
        this.key = key;
        this.defaultValue = defaultValue;
        this.converter = converter;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RtApplication.getInstance());
    }

    public String getKey() {
        return key;
    }

    public T get() {
        SharedPreferences preferences = preferences();
        // Checking the key first keeps the default for an absent key. For example, a Setting<Long>
        // with default -1 reads -1 until set(5L), then 5, and -1 again after set(null).
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        // A converter takes precedence over type dispatch, matching set, which stores converted
        // values as strings.
        if (converter != null) {
            value = converter.fromString(preferences.getString(key, null));
        } else if (type == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, 0);
        } else if (type == Long.class) {
            value = preferences.getLong(key, 0L);
        } else if (type == Float.class) {
            value = preferences.getFloat(key, 0f);
        } else {
            value = preferences.getString(key, null);
        }
        return type.cast(value);
    }

    public void set(T value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            // Removing the key rather than storing null is what makes later reads return the
            // default.
            editor.remove(key);
        } else if (converter != null) {
            editor.putString(key, converter.toString(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the value.
        editor.apply();
    }
}
