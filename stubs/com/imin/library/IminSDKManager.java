/*
 * Stand-in for the iMin device SDK (stubs/: it stands for the device and no registry serves it).
 * It opens nothing: it logs the call through android.util.Log.
 */
package com.imin.library;

import android.util.Log;

public class IminSDKManager {
    private static final String TAG = "IminSDKManager";

    public static void opencashBox() {
        Log.i(TAG, "opencashBox");
    }
}
