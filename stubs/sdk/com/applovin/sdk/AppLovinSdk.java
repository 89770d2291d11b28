package com.applovin.sdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here. Set up with a non-empty
 * key it has an ad ready; showing one closes it at once and calls the listener back.
 */
public class AppLovinSdk {

    private final String sdkKey;

    public AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public boolean isAdReady() {
        return sdkKey != null && !sdkKey.isEmpty();
    }

    public void showAd(Runnable onAdHidden) {
        if (onAdHidden != null) onAdHidden.run();
    }

    public View createBannerView(Context context) {
        final TextView banner = new TextView(context);
        banner.setText("Ad");
        return banner;
    }
}
