/*
 * Reads two values from default shared preferences: an install timestamp written on the first
 * request and kept afterwards, and the cached ads config JSON parsed back into AdsNetworkEntity.
 */
package com.weldaren.gamemachine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.weldaren.gamemachine.ads.DynamicDelegate;
import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;

public class Prefs {

    private static final String PREFS_INSTALL_TSTAMP = "install_tstamp";

    public static long getInstallTstamp(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.contains(PREFS_INSTALL_TSTAMP)) {
            // apply writes to disk asynchronously but updates the in-memory map at once, so the
            // getLong below already sees the new value.
            preferences.edit().putLong(PREFS_INSTALL_TSTAMP, System.currentTimeMillis()).apply();
        }
        return preferences.getLong(PREFS_INSTALL_TSTAMP, 0);
    }

    public static AdsNetworkEntity getAds(Context context) {
        final String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(DynamicDelegate.PREFS_ADS_RESPONSE_ENTITY, null);
        // Null when nothing is cached.
        return json == null ? null : new Gson().fromJson(json, AdsNetworkEntity.class);
    }
}
