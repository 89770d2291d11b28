/*
 * Gson target for the ads config response, also rebuilt from the cached JSON by Prefs.getAds.
 * Callers read the public fields directly, while Gson fills the private flags and lists by
 * reflection and getters expose them. Missing boxed fields stay null, whereas primitives default
 * to false or zero, so only the boxed ones can tell an absent value from zero.
 */
package com.weldaren.gamemachine.rest.entity;

import com.google.gson.JsonObject;
import com.weldaren.gamemachine.core.GameSettings;

import java.util.List;

public class AdsNetworkEntity {

    public String gemsUrl;
    public String quizContentUrl;
    public String amplitudeTrackerId;
    public List<String> endlessGames;
    public JsonObject lottery;
    public Long gems;
    public Long gemsRewarded;
    public Long videoImpressions;
    public Long videoDelayInterval;
    public Integer baseId;
    public Integer userId;
    public Integer language;
    public boolean blackList;
    public boolean WL;
    public boolean IAP;
    public String noAdsIap;
    public String premiumIap;
    public int[] crossPromoAfterLevels;
    public String lettersRevealed;
    public String interstitialFrequency;

    // ad networks: "applovin", "pollfish", any other for none
    public String userApplovinKey;
    /**
     * Used by every qan placement whose network is "applovin"; the user ad takes userApplovinKey
     * instead.
     */
    public String qanApplovinKey;
    /**
     * AdPlacementsInitializer reads these three names; a null or unknown name yields a NoAd.
     */
    public String qanInterstitial;
    public String qanBanner;
    public String qanRewarded;
    public String interstitialPattern;
    public String rewardedPattern;
    public String bannerPattern;
    public String surveys;
    /**
     * Null when the response has no surveysKeys object; AdLibraryFactory dereferences it for
     * "pollfish" placements, so such configs need it.
     */
    public SurveysKeys surveysKeys;

    public Raffles raffles;
    public CoinsConfig coinsConfig;
    public GemsRedeemConfig gemsRedeemConfig;
    public Clan clan;
    public LevelPackLevels levelPackLevels;

    private boolean gemsEnabled;
    private boolean gemsRedeemEnabled;
    private boolean firebaseEnabled;
    private boolean reviewGoogleAPI;
    private int bannerStartsAfter;
    private int interstitialStartsAfter;
    private List<String> hintsForAds;

    public boolean isGemsEnabled() {
        return gemsEnabled;
    }

    public boolean isGemsRedeemEnabled() {
        return gemsRedeemEnabled;
    }

    public boolean isFirebaseEnabled() {
        return firebaseEnabled;
    }

    public boolean isReviewGoogleAPI() {
        return reviewGoogleAPI;
    }

    public int getBannerStartsAfter() {
        return bannerStartsAfter;
    }

    public int getInterstitialStartsAfter() {
        return interstitialStartsAfter;
    }

    /**
     * Compares enum names, so an entry matches only with the exact constant spelling, e.g.
     * "SOLVE_QUESTION"; a missing list means no hint is for ads.
     */
    public boolean isHintForAds(GameSettings.Hints hint) {
        return hintsForAds != null && hintsForAds.contains(hint.name());
    }

    public static class SurveysKeys {
        public String pollfishAppId;
    }

    public static class Raffles {
        public boolean enabled;
    }

    public static class CoinsConfig {
        public int coinsPerLevel;
        public HintCoins hints;
        public int coinsForPost;
        public long postCoinsDelay;
        public int startCoins;
        public int coinsForRewardedVideo;
        public int coinsForCorrectAnswerTiles1, coinsForCorrectAnswerTiles2;
        public int coinsForCorrectAnswerTiles3, coinsForCorrectAnswerTiles4;
    }

    public static class HintCoins {
        public int exposeLetter;
        public int removeLetters;
        public int solveQuestion;
    }

    public static class GemsRedeemConfig {
        public boolean showRedeemCash;
        public boolean showRedeemCrypto;
        public int gemsMinWithdrawAmount;
    }

    public static class Clan {
        public int contestReward;
    }

    public static class LevelPackLevels {
        public int levelsToUnlockPack;
    }
}
