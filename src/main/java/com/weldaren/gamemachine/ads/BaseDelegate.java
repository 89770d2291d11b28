/*
 * Routes banner, interstitial and video requests to whichever IAd the subclass returns from its
 * three abstract getters; onResume does nothing unless overridden.
 */
package com.weldaren.gamemachine.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.weldaren.gamemachine.ads.managers.IAd;

public abstract class BaseDelegate {

    public abstract void init(Activity activity);

    public void onResume() {
    }

    protected abstract IAd getBannerAd();

    protected abstract IAd getInterstitialAd();

    protected abstract IAd getVideoAd();

    public void initBannerView(Class activityClass, LinearLayout adContainer) {
        getBannerAd().initBannerView(activityClass, adContainer);
    }

    public void destroyBannerView(Class activityClass) {
        getBannerAd().destroyBanner(activityClass);
    }

    public void showSmartWallAd(Runnable runnable) {
        getInterstitialAd().showInterstitial(runnable);
    }

    /**
     * The no-video callback runs the reward only when forceReward is set and the runnable is
     * non-null; otherwise this base version does nothing when no video plays.
     */
    public void playVideoAd(final Runnable runnable, final boolean forceReward) {
        getVideoAd().playVideoAd(runnable, new Runnable() {
            @Override
            public void run() {
                if (forceReward && runnable != null) runnable.run();
            }
        });
    }

    /**
     * True exactly when the video ad reports one ready.
     */
    public boolean showSpecialDoubleRewardButton() {
        return getVideoAd().hasVideoAd();
    }
}
