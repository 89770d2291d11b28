/*
 * Reads the firebase_enabled_in_project resource through GameApplication.getInstance, so
 * GameApplication.onCreate must have run.
 */
package com.weldaren.gamemachine.utils;

import com.weldaren.gamemachine.GameApplication;
import com.weldaren.gamemachine.R;

public class Utils {

    public static boolean isFirebaseEnabledInProject() {
        return GameApplication.getInstance().getResources().getBoolean(R.bool.firebase_enabled_in_project);
    }
}
