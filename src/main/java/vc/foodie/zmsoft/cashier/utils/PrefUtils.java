/*
 * Wraps the private SharedPreferences file named after the package with a "_preferences" suffix.
 * Writes use apply, so a later read in the same process sees the value at once, while the disk
 * write finishes asynchronously.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in its default SharedPreferences file.
 */
public class PrefUtils {
    private final SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
