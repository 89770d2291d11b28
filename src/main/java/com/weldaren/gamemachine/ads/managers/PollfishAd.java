/*
 * Creates a new Pollfish for appId on init and again on each onResume, replacing the old one;
 * hasSurvey and show need that first, and other IAd calls fall through to NoAd.
 */
package com.weldaren.gamemachine.ads.managers;

import android.app.Activity;

import com.pollfish.Pollfish;

/**
 * Offers surveys and no other ad.
 */
public class PollfishAd extends NoAd {

    private final String appId;
    private Pollfish pollfish;

    public PollfishAd(String appId) {
        this.appId = appId;
    }

    @Override
    public void init(Activity activity) {
        onResume();
    }

    public void onResume() {
        pollfish = new Pollfish(appId);
    }

    public boolean hasSurvey() {
        return pollfish.isSurveyReady();
    }

    public void show(Runnable onClose) {
        pollfish.show(onClose);
    }
}
