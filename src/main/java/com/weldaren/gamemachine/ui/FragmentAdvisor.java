/*
 * Collects, in Hints declaration order, each hint whose boolean preference is true, keyed by a
 * resource prefix plus the enum name.
 */
package com.weldaren.gamemachine.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldaren.gamemachine.R;
import com.weldaren.gamemachine.core.GameSettings;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdvisor {

    private final Context context;
    private final List<GameSettings.Hints> advices = new ArrayList<>();

    public FragmentAdvisor(Context context) {
        this.context = context;
        createDefaultAdvices();
    }

    public void createDefaultAdvices() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String prefix = context.getString(R.string.key_hint_for_ads_prefix);
        // Clearing first lets a repeat call rebuild from current preferences without duplicates.
        advices.clear();
        for (GameSettings.Hints hint : GameSettings.Hints.values()) {
            if (preferences.getBoolean(prefix + hint, false)) {
                advices.add(hint);
            }
        }
    }

    /**
     * Returns the live list, which a later createDefaultAdvices call refills.
     */
    public List<GameSettings.Hints> getAdvices() {
        return advices;
    }
}
