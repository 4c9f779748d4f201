/*
 * Wraps one private SharedPreferences file named app_prefs. Each put writes one key and commits it
 * with apply.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept in the private SharedPreferences "app_prefs".
 */
public class PrefsManager {
    private final SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
