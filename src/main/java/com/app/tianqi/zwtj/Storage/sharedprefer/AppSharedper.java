/*
 * Wraps one private SharedPreferences file with typed string, boolean and long getters and
 * setters. Each setter opens its own editor and calls apply(), so later reads see the new value at
 * once while the disk write happens in the background. Subclasses choose another file through the
 * protected constructor.
 */
package com.app.tianqi.zwtj.Storage.sharedprefer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与用户无关的应用数据：登录状态、账号、服务器地址
 */
public class AppSharedper {
    protected SharedPreferences mPreferences;

    public AppSharedper(Context context) {
        this(context, "app");
    }

    protected AppSharedper(Context context, String name) {
        // Uses the application context, so a held instance keeps no Activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
