/*
 * Lazily builds one DatabaseHelper on the application context and returns that same helper to
 * every caller. getInstance is synchronized, so two first calls on different threads cannot each
 * create a helper.
 */
package vc.foodie.zmsoft.cashier.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper of the process, which PrintDao and DeviceInfoDao share.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
