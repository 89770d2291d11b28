/*
 * Wraps one AppLovinSdk keyed by sdkKey behind IAd. init must run before the banner, interstitial
 * and video methods, since they use the sdk field it sets. Banners are tracked per activity class,
 * so each class holds at most one.
 */
package com.weldaren.gamemachine.ads.managers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.sdk.AppLovinSdk;
import com.weldaren.gamemachine.utils.L;

import java.util.HashMap;
import java.util.Map;

public class ApplovinAd implements IAd {

    private final String sdkKey;
    /**
     * An entry is added together with its attached view and removed just before that view is
     * detached.
     */
    private final Map<Class, View> banners = new HashMap<>();
    private AppLovinSdk sdk;
    private String adNetworkType;
    private boolean shown;

    public ApplovinAd(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    @Override
    public void init(Activity activity) {
        sdk = new AppLovinSdk(sdkKey);
    }

    @Override
    public void setAdNetworkType(String adNetworkType) {
        this.adNetworkType = adNetworkType;
    }

    @Override
    public void initBannerView(Class activityClass, LinearLayout adContainer) {
        // Clearing the old banner first keeps one per activity class, even when no new ad is
        // ready.
        destroyBanner(activityClass);
        if (!sdk.isAdReady()) return;
        final View banner = sdk.createBannerView(adContainer.getContext());
        adContainer.addView(banner);
        banners.put(activityClass, banner);
    }

    @Override
    public void destroyBanner(Class activityClass) {
        final View banner = banners.remove(activityClass);
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    @Override
    public void showInterstitial(Runnable afterAd) {
        if (sdk.isAdReady()) {
            L.e("--- applovin " + adNetworkType + " interstitial");
            // Only interstitials set this flag; videos leave it unchanged.
            shown = true;
            sdk.showAd(afterAd);
        } else if (afterAd != null) {
            afterAd.run();
        }
    }

    @Override
    public void playVideoAd(Runnable onReward, Runnable onNoVideo) {
        if (hasVideoAd()) {
            L.e("--- applovin " + adNetworkType + " video");
            sdk.showAd(onReward);
        } else {
            // onNoVideo is run without a null check, so callers must pass one.
            onNoVideo.run();
        }
    }

    @Override
    public boolean hasVideoAd() {
        return sdk.isAdReady();
    }

    public boolean wasShown() {
        return shown;
    }
}
