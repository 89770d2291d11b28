/*
 * Fetches a remote ad and game configuration entity asynchronously, writes many of its fields to
 * the default SharedPreferences, and then builds the ad objects from it: a "user" ad from the
 * subclass hook, QAN placements from AdPlacementsInitializer, and an optional Pollfish survey. If
 * the request fails, the entity cached by Prefs.getAds is used instead. After setup, each banner,
 * interstitial and rewarded request picks its source by cycling through a per-placement pattern
 * string, using a per-placement call counter. Until the callback has run initWithAdsEntity, the ad
 * fields hold NoAd instances and the patterns are null.
 */
package com.weldaren.gamemachine.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.weldaren.gamemachine.GameApplication;
import com.weldaren.gamemachine.R;
import com.weldaren.gamemachine.ads.managers.ApplovinAd;
import com.weldaren.gamemachine.ads.managers.IAd;
import com.weldaren.gamemachine.ads.managers.NoAd;
import com.weldaren.gamemachine.ads.managers.PollfishAd;
import com.weldaren.gamemachine.analytics.AmplitudeAnalytics;
import com.weldaren.gamemachine.core.GameSettings;
import com.weldaren.gamemachine.core.game.levels.GameMode;
import com.weldaren.gamemachine.rest.AdsRestClient;
import com.weldaren.gamemachine.rest.GemsRestClient;
import com.weldaren.gamemachine.rest.entity.AdsNetworkEntity;
import com.weldaren.gamemachine.ui.FragmentAdvisor;
import com.weldaren.gamemachine.ui.activities.GameActivity;
import com.weldaren.gamemachine.utils.L;
import com.weldaren.gamemachine.utils.Prefs;
import com.weldaren.gamemachine.utils.TextUtils;
import com.weldaren.gamemachine.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply only the user ad through createUserAd; every other ad object is built here.
 */
public abstract class DynamicDelegate extends BaseDelegate {

    /**
     * PREFS_ADS_RESPONSE_ENTITY holds the whole response as Gson JSON; the user id and language
     * keys hold ints, with -1 when the response leaves them null.
     */
    public static final String PREFS_ADS_RESPONSE_ENTITY = "ads_response_entity";
    public static final String PREFS_ADS_RESPONSE_USER_ID = "ads_user_id";
    public static final String PREFS_ADS_RESPONSE_LANGUAGE = "ads_language";

    /**
     * Each character of a pattern string picks the source for one call of a placement;
     * getAdSourceType routes characters other than 'u' and 'p' to the QAN branch.
     */
    private static final char AD_SOURCE_TYPE_USER = 'u';
    private static final char AD_SOURCE_TYPE_QAN = 'q';
    private static final char AD_SOURCE_TYPE_PREPAID = 'p';

    /**
     * These start as NoAd so placement calls made before configuration arrives still have an
     * object to delegate to; qanPrepaid is not reassigned anywhere in this class.
     */
    private IAd userAd = new NoAd();
    private IAd qanPrepaid = new NoAd();
    private IAd qanInterstitialAd = new NoAd();
    private IAd qanBannerAd = new NoAd();
    private IAd qanRewardedAd = new NoAd();

    private AdLibraryFactory adLibraryFactory;
    /**
     * Stays null unless the entity names "pollfish" as its survey provider and supplies a
     * non-empty Pollfish app id, so every use checks for null first.
     */
    private PollfishAd pollfishAd = null;

    //frequency
    private String interstitialPattern;
    /**
     * Patterns come from the entity in initWithAdsEntity; the counters are never reset and select
     * the pattern position as counter modulo pattern length.
     */
    private String rewardedPattern;
    private String bannerPattern;
    private int interstitialCounter;
    private int rewardedCounter;
    private int bannerCounter;

    /**
     * Only starts the request; all configuration and ad setup happens later, in the Retrofit
     * callback.
     */
    @Override
    public void init(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The ads base URL from resources is set before the client instance is used to build the
        // request.
        final String restUrl = activity.getString(R.string.adnetwork_url);
        AdsRestClient.setBaseUrl(restUrl);

        // The request sends the app id and the install timestamp; enqueue makes the callback run
        // asynchronously.
        AdsRestClient.getInstance().getApiService().adsConfig(
                activity.getString(R.string.appid),
                Prefs.getInstallTstamp(activity)
        ).enqueue(new Callback<AdsNetworkEntity>() {
            @Override
            public void onResponse(Call<AdsNetworkEntity> call, Response<AdsNetworkEntity> response) {
                // A non-successful HTTP response returns here without the cache fallback used in
                // onFailure, so the ad fields keep whatever they held before.
                if (!response.isSuccessful()) return;
                final AdsNetworkEntity entity = response.body();

                // The gems client takes its base URL from this response, so gems calls depend on
                // this callback having run.
                GemsRestClient.setBaseUrl(entity.gemsUrl);

                // Nullable counts default to 0 and nullable ids to -1; crossPromoAfterLevels is
                // stored as a comma string, e.g. {3, 7, 12} becomes "3,7,12". apply updates the
                // in-memory preferences at once and writes to disk in the background.
                preferences.edit()
                        .putString(PREFS_ADS_RESPONSE_ENTITY, new Gson().toJson(entity))
                        .putString(activity.getString(R.string.key_endless_games), new Gson().toJson(entity.endlessGames))
                        .putString(activity.getString(R.string.key_lottery_config), new Gson().toJson(entity.lottery))

                        .putLong(activity.getString(R.string.key_gems_per_level_gems), entity.gems == null ? 0 : entity.gems)
                        .putLong(activity.getString(R.string.key_gems_rewarded_gems), entity.gemsRewarded == null ? 0 : entity.gemsRewarded)
                        .putBoolean(activity.getString(R.string.key_gems_enabled), entity.isGemsEnabled())
                        .putBoolean(activity.getString(R.string.key_gems_redeem_enabled), entity.isGemsRedeemEnabled())
                        .putString(activity.getString(R.string.key_amplitude_tracker_id), entity.amplitudeTrackerId)
                        .putString(activity.getString(R.string.key_gems_url), entity.gemsUrl)

                        .putString("quiz_content_url", entity.quizContentUrl)
                        .putBoolean("black_list", entity.blackList)

                        .putInt(activity.getString(R.string.key_base_int_id), entity.baseId == null ? -1 : entity.baseId)
                        .putInt(PREFS_ADS_RESPONSE_USER_ID, entity.userId == null ? -1 : entity.userId)
                        .putInt(PREFS_ADS_RESPONSE_LANGUAGE, entity.language == null ? -1 : entity.language)

                        .putBoolean("pref_white_label", entity.WL)
                        .putBoolean("pref_iap", entity.IAP)
                        .putString("pref_no_ads_iap", entity.noAdsIap)
                        .putString("pref_premium_iap", entity.premiumIap)

                        .putString(activity.getString(R.string.key_cross_promo_after_levels),
                                entity.crossPromoAfterLevels == null ? null : intArrayToString(entity.crossPromoAfterLevels))

                        .putLong(activity.getString(R.string.key_gems_video_impressions),
                                entity.videoImpressions == null ? 0 : entity.videoImpressions)
                        .putLong(activity.getString(R.string.key_gems_video_delay_interval),
                                entity.videoDelayInterval == null ? 0 : entity.videoDelayInterval)

                        // firebase
                        .putBoolean(activity.getString(R.string.key_firebase_enabled), entity.isFirebaseEnabled())

                        // review
                        .putBoolean(activity.getString(R.string.key_review_google_api), entity.isReviewGoogleAPI())

                        .putString(activity.getString(R.string.key_levels_revealed), entity.lettersRevealed)

                        // banner
                        .putInt(activity.getString(R.string.key_banner_starts_after), entity.getBannerStartsAfter())

                        // interstitial
                        .putInt(activity.getString(R.string.key_interstitial_starts_after), entity.getInterstitialStartsAfter())
                        .putString(activity.getString(R.string.key_interstitial_frequency_pattern), entity.interstitialFrequency)

                        // hint for ads
                        .putBoolean(activity.getString(R.string.key_hint_for_ads_prefix) + GameSettings.Hints.SOLVE_QUESTION, entity.isHintForAds(GameSettings.Hints.SOLVE_QUESTION))
                        .putBoolean(activity.getString(R.string.key_hint_for_ads_prefix) + GameSettings.Hints.EXPOSE_A_LETTER, entity.isHintForAds(GameSettings.Hints.EXPOSE_A_LETTER))
                        .putBoolean(activity.getString(R.string.key_hint_for_ads_prefix) + GameSettings.Hints.REMOVE_LETTERS, entity.isHintForAds(GameSettings.Hints.REMOVE_LETTERS))

                        // Raffles feature
                        .putBoolean("params_raffles_enabled", entity.raffles.enabled)

                        // Coins configs
                        .putInt("coinsConfig.coinsPerLevel", entity.coinsConfig.coinsPerLevel)
                        .putInt("coinsConfig.hintCoins.exposeLetter", entity.coinsConfig.hints.exposeLetter)
                        .putInt("coinsConfig.hintCoins.removeLetter", entity.coinsConfig.hints.removeLetters)
                        .putInt("coinsConfig.hintCoins.solveQuestion", entity.coinsConfig.hints.solveQuestion)
                        .putInt("coinsConfig.coinsForPost", entity.coinsConfig.coinsForPost)
                        .putLong("coinsConfig.postCoinsDelay", entity.coinsConfig.postCoinsDelay)
                        .putInt("coinsConfig.startCoins", entity.coinsConfig.startCoins)
                        .putInt("coinsConfig.coinsForRewarded", entity.coinsConfig.coinsForRewardedVideo)
                        .putInt("coinsConfig.coinsForTiled1", entity.coinsConfig.coinsForCorrectAnswerTiles1)
                        .putInt("coinsConfig.coinsForTiled2", entity.coinsConfig.coinsForCorrectAnswerTiles2)
                        .putInt("coinsConfig.coinsForTiled3", entity.coinsConfig.coinsForCorrectAnswerTiles3)
                        .putInt("coinsConfig.coinsForTiled4", entity.coinsConfig.coinsForCorrectAnswerTiles4)

                        // GemsRedeemConfig
                        .putBoolean("gemsRedeemConfig.showRedeemCash", entity.gemsRedeemConfig.showRedeemCash)
                        .putBoolean("gemsRedeemConfig.showRedeemCrypto", entity.gemsRedeemConfig.showRedeemCrypto)
                        .putInt("gemsRedeemConfig.gemsMinWithdrawAmount", entity.gemsRedeemConfig.gemsMinWithdrawAmount)

                        // Clan configs
                        .putInt("clan.contestReward", entity.clan.contestReward)
                        .putInt("LevelPack.levelsToUnlockPack", entity.levelPackLevels.levelsToUnlockPack)

                        .apply();

                // update hint advices
                if (activity instanceof GameActivity) {
                    // Runs after apply, so any code reading the same preferences already sees the
                    // new values when default advices are rebuilt.
                    final FragmentAdvisor fragmentAdvisor = ((GameActivity) activity).getFragmentAdvisor();
                    if (fragmentAdvisor != null) {
                        fragmentAdvisor.createDefaultAdvices();
                    }
                }

                // fromCache is false here, so the endless games list is passed on with the flag
                // set to true; settings and levels are then initialised only on this success path.
                initWithAdsEntity(activity, entity, false);
                // The same JSON config object feeds both the game settings and the level setup
                // below.
                final JSONObject jsonConfig = GameApplication.obtainJSONConfig(activity);
                GameSettings.initializeWithJSON(activity, jsonConfig);

                //init levels after initialisation of game settings
                GameMode gameMode = GameSettings.getGameMode();
                ((GameApplication) activity.getApplication()).initLevels(jsonConfig, gameMode);
            }

            @Override
            public void onFailure(Call<AdsNetworkEntity> call, Throwable t) {
                // On a network failure, the last cached entity is used; if nothing is cached,
                // initWithAdsEntity returns at its null check and the ads stay NoAd.
                L.e(t);
                final AdsNetworkEntity entity = Prefs.getAds(activity);
                initWithAdsEntity(activity, entity, true);
            }
        });
    }

    /**
     * Joins values with commas and no trailing separator: {5} gives "5", and an empty array gives
     * "".
     */
    private String intArrayToString(int[] array) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - 1) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Shared by the fresh and cached paths; the patterns are assigned last, so they stay at their
     * earlier values until every ad object has been created.
     */
    private void initWithAdsEntity(Activity activity, final AdsNetworkEntity entity, boolean fromCache) {
        if (GameApplication.getInstance() == null) return;

        if (entity == null) return;
        // The second argument is true only for a fresh response, letting the app tell fresh data
        // from cached data.
        GameApplication.getInstance().setEndlessGames(entity.endlessGames, !fromCache);

        // Create User ad
        userAd = createUserAd(entity);
        userAd.init(activity);
        userAd.setAdNetworkType("user");

        // Init Firebase
        if (Utils.isFirebaseEnabledInProject()) {
            // Analytics collection and messaging auto-init both follow the same entity flag, and
            // only when Firebase is part of the project.
            FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(entity.isFirebaseEnabled());
            FirebaseMessaging.getInstance().setAutoInitEnabled(entity.isFirebaseEnabled());
        }

        // Init Amplitude
        AmplitudeAnalytics.init(GameApplication.getInstance());

        // Create QAN ads
        adLibraryFactory = new AdLibraryFactory(entity, activity);
        // Only the "pollfish" provider is handled; any other value leaves pollfishAd at its
        // current value.
        switch (entity.surveys) {
            case "pollfish":
                if (TextUtils.isNotEmpty(entity.surveysKeys.pollfishAppId)) {
                    // The factory result is cast to PollfishAd, so the factory must return that
                    // type for the "pollfish" key.
                    pollfishAd = (PollfishAd) adLibraryFactory.getAdNetwork("pollfish");
                    pollfishAd.setAdNetworkType("qan");
                }
                break;
        }

        // The placement getters are read only after initNetworks has run on the same initializer.
        final AdPlacementsInitializer adPlacementsInitializer = new AdPlacementsInitializer(entity, activity);
        adPlacementsInitializer.initNetworks();

        qanInterstitialAd = adPlacementsInitializer.getQanInterstitialAd();
        qanBannerAd = adPlacementsInitializer.getQanBannerAd();
        qanRewardedAd = adPlacementsInitializer.getQanRewardedAd();

        interstitialPattern = entity.interstitialPattern;
        rewardedPattern = entity.rewardedPattern;
        bannerPattern = entity.bannerPattern;
    }

    /**
     * Called on each initWithAdsEntity run; the returned ad is then initialised and tagged as
     * "user".
     */
    protected abstract IAd createUserAd(AdsNetworkEntity entity);

    /**
     * Checks the QAN interstitial, banner and rewarded placements in that order and returns the
     * first that is an instance of adClass, so an object of one class serving two placements is
     * found as the interstitial; the user ad and Pollfish are not searched, and null means no
     * match.
     */
    public IAd getExistingIAd(Class<?> adClass) {
        if (adClass.isInstance(qanInterstitialAd)) {
            return qanInterstitialAd;
        } else if (adClass.isInstance(qanBannerAd)) {
            return qanBannerAd;
        } else if (adClass.isInstance(qanRewardedAd)) {
            return qanRewardedAd;
        } else
            return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pollfish is the only ad object that receives onResume here.
        if (pollfishAd != null) {
            pollfishAd.onResume();
        }
    }

    /**
     * These base-class hooks return a fresh NoAd, because this class picks the source itself in
     * the overridden placement methods below.
     */
    @Override
    protected IAd getBannerAd() {
        return new NoAd();
    }

    @Override
    protected IAd getInterstitialAd() {
        return new NoAd();
    }

    @Override
    protected IAd getVideoAd() {
        return new NoAd();
    }

    @Override
    public void initBannerView(Class activityClass, LinearLayout adContainer) {
        // With a null or empty pattern the default "uup" applies: counters 0, 1, 2, 3 give user,
        // user, prepaid, user.
        char source = getAdSourceType(bannerPattern, bannerCounter);
        switch (source) {
            case AD_SOURCE_TYPE_USER:
                L.e("--- ad banner show U");
                userAd.initBannerView(activityClass, adContainer);
                break;
            case AD_SOURCE_TYPE_QAN:
            default:
                L.e("--- ad banner show Q");
                qanBannerAd.initBannerView(activityClass, adContainer);
                break;
            case AD_SOURCE_TYPE_PREPAID:
                L.e("--- ad banner show P");
                qanPrepaid.initBannerView(activityClass, adContainer);
                break;
        }

        // The counter advances after every call, whatever source was chosen.
        bannerCounter++;
    }

    @Override
    public void destroyBannerView(Class activityClass) {
        // Only the user ad's banner is destroyed, even when the QAN or prepaid object filled the
        // container.
        userAd.destroyBanner(activityClass);
    }

    @Override
    public void showSmartWallAd(Runnable runnable) {
        // Uses the same pattern cycle as banners but with its own counter, so banner calls do not
        // shift interstitial selection.
        char source = getAdSourceType(interstitialPattern, interstitialCounter);
        switch (source) {
            case AD_SOURCE_TYPE_USER:
                L.e("--- ad interstitial show U");
                userAd.showInterstitial(runnable);
                break;
            case AD_SOURCE_TYPE_QAN:
            default:
                L.e("--- ad interstitial show Q");
                qanInterstitialAd.showInterstitial(runnable);
                break;
            case AD_SOURCE_TYPE_PREPAID:
                L.e("--- ad interstitial show P");
                qanPrepaid.showInterstitial(runnable);
                break;

        }
        interstitialCounter++;
    }

    @Override
    public void playVideoAd(final Runnable runnable, final boolean forceReward) {
        // isUserAd treats an empty pattern as all-user, unlike the "uup" default, and sends 'p' as
        // well as 'q' to the QAN-first branch.
        if (isUserAd(rewardedPattern, rewardedCounter)) {
            L.e("--- ad video show U");
            // The second Runnable is the fallback path: when the user ad cannot play, the QAN
            // rewarded ad is tried next.
            userAd.playVideoAd(runnable, new Runnable() {
                @Override
                public void run() {
                    L.e("--- ad video show Q instead of U");
                    qanRewardedAd.playVideoAd(runnable, new Runnable() {
                        @Override
                        public void run() {
                            // When both sources have failed, forceReward grants the reward by
                            // running the caller's runnable anyway; otherwise the player only sees
                            // a toast.
                            if (forceReward) {
                                if (runnable != null) runnable.run();
                            } else {
                                Toast.makeText(GameApplication.getInstance(), R.string.gems_error_no_video, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            L.e("--- ad video show Q");
            // Mirror of the user-first chain, with the QAN ad tried first and the user ad as the
            // fallback.
            qanRewardedAd.playVideoAd(runnable, new Runnable() {
                @Override
                public void run() {
                    L.e("--- ad video show U instead of Q");
                    userAd.playVideoAd(runnable, new Runnable() {
                        @Override
                        public void run() {
                            if (forceReward) {
                                if (runnable != null) runnable.run();
                            } else {
                                Toast.makeText(GameApplication.getInstance(), R.string.gems_error_no_video, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }

        // The counter advances synchronously, before any playback callback has run.
        rewardedCounter++;
    }

    /**
     * True unless the QAN interstitial is an ApplovinAd, in which case the result depends on
     * whether that ad was shown.
     */
    public boolean showGems() {
        if (qanInterstitialAd instanceof ApplovinAd) {
            return ((ApplovinAd) qanInterstitialAd).wasShown();
        } else
            return true;
    }

    @Override
    public boolean showSpecialDoubleRewardButton() {
        // Both branches give the same boolean and differ only in which hasVideoAd is called first,
        // matching the order playVideoAd would try.
        if (isUserAd(rewardedPattern, rewardedCounter)) {
            return userAd.hasVideoAd() || qanRewardedAd.hasVideoAd();
        } else {
            return qanRewardedAd.hasVideoAd() || userAd.hasVideoAd();
        }
    }

    /**
     * Example: pattern "uq" at step 3 gives index 1, which is 'q', so the result is false; a null
     * or empty pattern gives true.
     */
    private boolean isUserAd(final String pattern, final int currentStep) {
        if (!TextUtils.isEmpty(pattern)) {
            int index = currentStep % pattern.length();
            return pattern.charAt(index) == AD_SOURCE_TYPE_USER;
        } else {
            return true;
        }
    }

    /**
     * Example: pattern "qqu" at step 5 gives index 2, which is 'u'.
     */
    private char getAdSourceType(final String pattern, final int currentStep) {
        String patternFinal = pattern;
        if (TextUtils.isEmpty(pattern)) {
            patternFinal = "uup";
        }

        int index = currentStep % patternFinal.length();

        return patternFinal.charAt(index);
    }

    /**
     * False when no Pollfish ad was created.
     */
    public boolean hasSurvey() {
        return pollfishAd != null && pollfishAd.hasSurvey();
    }

    /**
     * Without a Pollfish ad, nothing is shown and onClose is not run.
     */
    public void showSurvey(Runnable onClose) {
        if (pollfishAd != null) {
            pollfishAd.show(onClose);
        }
    }

}
