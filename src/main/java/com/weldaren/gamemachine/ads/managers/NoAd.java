/*
 * Implements IAd with no network behind it: calls that carry a continuation run it at once, so
 * interstitials proceed and videos take their no-video path; all other calls do nothing.
 */
package com.weldaren.gamemachine.ads.managers;

import android.app.Activity;
import android.widget.LinearLayout;

public class NoAd implements IAd {

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void setAdNetworkType(String adNetworkType) {
    }

    @Override
    public void initBannerView(Class activityClass, LinearLayout adContainer) {
    }

    @Override
    public void destroyBanner(Class activityClass) {
    }

    @Override
    public void showInterstitial(Runnable afterAd) {
        if (afterAd != null) afterAd.run();
    }

    @Override
    public void playVideoAd(Runnable onReward, Runnable onNoVideo) {
        onNoVideo.run();
    }

    @Override
    public boolean hasVideoAd() {
        return false;
    }
}
