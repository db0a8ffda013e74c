package com.torritra.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per (type, id, action), what the user has already seen, viewed or downloaded, so
 * that it is counted or animated once.
 */
public class AnimationPrefs {

    private static AnimationPrefs instance;
    private final SharedPreferences prefs;

    private AnimationPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("animation_prefs", Context.MODE_PRIVATE);
    }

    public static AnimationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AnimationPrefs(context);
        }
        return instance;
    }

    public void track(String type, String id, String action) {
        trackWithValue(type, id, action, "");
    }

    public void trackWithValue(String type, String id, String action, String value) {
        prefs.edit().putString(type + "_" + id + "_" + action, value).apply();
    }

    /** Whether (type, id, action) was recorded already. */
    public boolean isRecorded(String type, String id, String action) {
        return prefs.contains(type + "_" + id + "_" + action);
    }
}
