/*
 * Logs at error level under the shared TAG; the Throwable form logs its message, or "null" when it
 * has none.
 */
package com.weldaren.gamemachine.utils;

import android.util.Log;

public class L {

    public static final String TAG = "GameMachine";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
