/*
 * Common surface over ad networks: setup, banners keyed by activity class, interstitials that
 * continue through a callback, and rewarded video with separate reward and no-video callbacks.
 */
package com.weldaren.gamemachine.ads.managers;

import android.app.Activity;
import android.widget.LinearLayout;

public interface IAd {

    void init(Activity activity);

    void setAdNetworkType(String adNetworkType);

    void initBannerView(Class activityClass, LinearLayout adContainer);

    void destroyBanner(Class activityClass);

    void showInterstitial(Runnable afterAd);

    void playVideoAd(Runnable onReward, Runnable onNoVideo);

    boolean hasVideoAd();
}
