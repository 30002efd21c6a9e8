/*
 * Wraps one SharedPreferences file named "per" in static getters and setters keyed by name. The
 * file is opened by init, or lazily from the application context by checkSpIsNull, which every
 * method calls first. If the file still cannot be obtained, setters do nothing and getters return
 * the caller's default. Plain put methods write asynchronously with apply. The Wait variants use
 * commit, which blocks until the write reaches disk.
 */
package com.xa.heard.utils.rxjava.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xa.heard.AApplication;

import java.util.HashSet;
import java.util.Set;

public class SP {


    /**
     * Shared by all methods. It stays null until init runs or the first method call opens it.
     */
    private static SharedPreferences sp;


    public static void init(Context context) {
        // MODE_PRIVATE limits access to the file to this app.
        sp = context.getSharedPreferences("per", Context.MODE_PRIVATE);
    }


    /**
     * Returns true only when no preferences object can be obtained. As a side effect it fills sp,
     * so callers can use sp right after a false result.
     */
    private static boolean checkSpIsNull() {
        if (sp == null) {
            sp = AApplication.getContext().getSharedPreferences("per", Context.MODE_PRIVATE);
            if (sp == null)
                return true;
        }
        return false;
    }

    public static void putString(String name, String value) {
        if (checkSpIsNull()) return;
        sp.edit().putString(name, value).apply();
    }

    public static void putStringWait(String name, String value) {
        if (checkSpIsNull()) return;
        // commit runs synchronously, and its success result is discarded here.
        sp.edit().putString(name, value).commit();
    }

    public static void putInt(String name, int value) {
        if (checkSpIsNull()) return;
        sp.edit().putInt(name, value).apply();
    }

    public static void putIntWait(String name, int value) {
        if (checkSpIsNull()) return;
        sp.edit().putInt(name, value).commit();
    }

    public static void putBoolean(String name, boolean value) {
        if (checkSpIsNull()) return;
        sp.edit().putBoolean(name, value).apply();
    }

    public static void putBooleanWait(String name, boolean value) {
        if (checkSpIsNull()) return;
        sp.edit().putBoolean(name, value).commit();
    }

    /**
     * A null Long makes the unboxing for putLong throw NullPointerException. That is caught here,
     * so 0 is stored instead.
     */
    public static void putLong(String name, Long value) {
        if (checkSpIsNull()) return;
        try {
            sp.edit().putLong(name, value).apply();
        } catch (NullPointerException e) {
            sp.edit().putLong(name, 0).apply();
        }
    }

    public static void putLongWait(String name, Long value) {
        if (checkSpIsNull()) return;
        sp.edit().putLong(name, value).commit();
    }

    public static void putStringSetWait(String key, Set<String> value) {
        if (checkSpIsNull()) return;
        sp.edit().putStringSet(key, value).commit();
    }

    public static void putStringSet(String key, Set<String> value) {
        if (checkSpIsNull()) return;
        sp.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        if (checkSpIsNull()) return new HashSet<>(0);
        // A missing key and unavailable preferences both give a new, empty set.
        return sp.getStringSet(key, new HashSet<>(0));
    }

    public static String getString(String name, String defaultValue) {
        if (checkSpIsNull()) return defaultValue;
        return sp.getString(name, defaultValue);
    }

    public static Long getLong(String name, Long defaultValue) {
        if (checkSpIsNull()) return defaultValue;
        return sp.getLong(name, defaultValue);
    }

    public static int getInt(String name, int defaultValue) {
        if (checkSpIsNull()) return defaultValue;
        return sp.getInt(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        if (checkSpIsNull()) return defaultValue;
        return sp.getBoolean(name, defaultValue);
    }

    public static void remove(String name) {
        if (checkSpIsNull()) return;
        sp.edit().remove(name).apply();
    }

    public static void clear() {
        if (checkSpIsNull()) return;
        // Removes every key in the "per" file, not only keys written through this class, and does
        // so asynchronously.
        sp.edit().clear().apply();
    }

    public static float getFloat(String name, float defaultValue) {
        if (checkSpIsNull()) return defaultValue;
        return sp.getFloat(name, defaultValue);
    }

    public static void putFloat(String name, float value) {
        if (checkSpIsNull()) return;
        sp.edit().putFloat(name, value).apply();
    }

    public static void putFloatWait(String name, float value) {
        if (checkSpIsNull()) return;
        sp.edit().putFloat(name, value).commit();
    }


}
