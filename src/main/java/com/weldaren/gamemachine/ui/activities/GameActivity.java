/*
 * Uses a single LinearLayout as both the content and the banner container. The ads delegate is
 * created and initialized in onCreate, resumed with the activity, and has its GameActivity banner
 * removed in onDestroy.
 */
package com.weldaren.gamemachine.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.weldaren.gamemachine.ads.GameAdsDelegate;
import com.weldaren.gamemachine.ui.FragmentAdvisor;

public class GameActivity extends Activity {

    private FragmentAdvisor fragmentAdvisor;
    private GameAdsDelegate adsDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout bannerLayout = new LinearLayout(this);
        setContentView(bannerLayout);

        // The advisor reads the hint preferences once here; later changes need
        // createDefaultAdvices.
        fragmentAdvisor = new FragmentAdvisor(this);
        adsDelegate = new GameAdsDelegate();
        adsDelegate.init(this);
        adsDelegate.initBannerView(GameActivity.class, bannerLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        adsDelegate.destroyBannerView(GameActivity.class);
        super.onDestroy();
    }

    public FragmentAdvisor getFragmentAdvisor() {
        return fragmentAdvisor;
    }

    public GameAdsDelegate getAdsDelegate() {
        return adsDelegate;
    }
}
