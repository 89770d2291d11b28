/*
 * Starts Amplitude tracking only when a tracker id is found in the default shared preferences; a
 * missing or empty id leaves analytics uninitialized.
 */
package com.weldaren.gamemachine.analytics;

import android.app.Application;
import android.preference.PreferenceManager;

import com.amplitude.api.Amplitude;
import com.weldaren.gamemachine.R;
import com.weldaren.gamemachine.utils.TextUtils;

public class AmplitudeAnalytics {

    public static void init(Application application) {
        final String trackerId = PreferenceManager.getDefaultSharedPreferences(application)
                .getString(application.getString(R.string.key_amplitude_tracker_id), null);
        if (TextUtils.isEmpty(trackerId)) return;
        Amplitude.getInstance().initialize(application, trackerId);
    }
}
