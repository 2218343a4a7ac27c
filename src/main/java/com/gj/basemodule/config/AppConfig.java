/*
 * A lazily created singleton of app settings. Only showFloatingHint is persisted, in the
 * app_config preferences; socialFloatingEnabled and banTime go back to their defaults every time
 * the process starts.
 */
package com.gj.basemodule.config;

import android.content.Context;
import android.content.SharedPreferences;

import tv.guojiang.core.util.AppContextHolder;

/**
 * The app's settings. showFloatingHint is kept in the preferences, so it stays cleared across
 * starts.
 */
public class AppConfig {
    private static AppConfig instance;
    private final SharedPreferences preferences;
    public boolean socialFloatingEnabled = true;
    public boolean showFloatingHint;
    /** How long a ban lasts, in seconds. */
    public int banTime = 2 * 3600;

    private AppConfig() {
        // The first getInstance must come after AppContextHolder.init, because the preferences are
        // opened from its Context here.
        preferences = AppContextHolder.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        showFloatingHint = preferences.getBoolean("showFloatingHint", true);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setShowFloatingHint(boolean show) {
        showFloatingHint = show;
        // The field is updated before the asynchronous apply, so readers in this process see the
        // new value at once.
        preferences.edit().putBoolean("showFloatingHint", show).apply();
    }
}
