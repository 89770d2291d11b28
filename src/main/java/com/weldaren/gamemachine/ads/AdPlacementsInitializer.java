/*
 * Builds the interstitial, banner and rewarded qan placements from the network names in an
 * AdsNetworkEntity, each through AdLibraryFactory and tagged "qan". The getters return null until
 * initNetworks has run.
 */
package com.weldaren.gamemachine.ads;

import android.app.Activity;

import com.weldaren.gamemachine.ads.managers.IAd;
import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;

public class AdPlacementsInitializer {

    private final AdsNetworkEntity entity;
    private final AdLibraryFactory adLibraryFactory;

    private IAd qanInterstitialAd;
    private IAd qanBannerAd;
    private IAd qanRewardedAd;

    public AdPlacementsInitializer(AdsNetworkEntity entity, Activity activity) {
        this.entity = entity;
        adLibraryFactory = new AdLibraryFactory(entity, activity);
    }

    public void initNetworks() {
        qanInterstitialAd = createQanAd(entity.qanInterstitial);
        qanBannerAd = createQanAd(entity.qanBanner);
        qanRewardedAd = createQanAd(entity.qanRewarded);
    }

    private IAd createQanAd(String network) {
        final IAd ad = adLibraryFactory.getAdNetwork(network);
        // ApplovinAd prints this type in its log lines, which tells these ads apart from the user
        // ad; NoAd ignores it.
        ad.setAdNetworkType("qan");
        return ad;
    }

    public IAd getQanInterstitialAd() {
        return qanInterstitialAd;
    }

    public IAd getQanBannerAd() {
        return qanBannerAd;
    }

    public IAd getQanRewardedAd() {
        return qanRewardedAd;
    }
}
