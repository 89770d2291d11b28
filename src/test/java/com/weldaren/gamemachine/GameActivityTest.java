/*
 * Robolectric tests that start GameActivity against a local HTTP server serving ad configs from
 * files named after the app id. They check what the fetched or cached config changes: stored
 * preferences, the gems base URL, hint advices, levels, and how the ads delegate picks banner,
 * interstitial, video and survey sources. Helpers copy the stored config with edited keys into a
 * temporary directory and serve that. In these tests a non-empty AppLovin or Pollfish key means an
 * ad or survey is ready, and showing one calls back at once.
 */
package com.weldaren.gamemachine;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.weldaren.gamemachine.ads.DynamicDelegate;
import com.weldaren.gamemachine.ads.GameAdsDelegate;
import com.weldaren.gamemachine.ads.managers.ApplovinAd;
import com.weldaren.gamemachine.ads.managers.NoAd;
import com.weldaren.gamemachine.ads.managers.PollfishAd;
import com.weldaren.gamemachine.core.GameSettings.Hints;
import com.weldaren.gamemachine.rest.GemsRestClient;
import com.weldaren.gamemachine.ui.activities.GameActivity;
import com.weldaren.gamemachine.utils.L;
import com.weldaren.gamemachine.utils.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adnetwork.AdNetworkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Holds the per-app config files; storedConfig loads this app's file from here.
     */
    private static final Path CONFIGS = Paths.get("stubs/server/configs");

    private HttpServer server;
    private int runs;
    /**
     * JUnit makes a new instance per test, so runs starts at zero each time.
     */
    private final Runnable reward = () -> runs++;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private static String appId() {
        return RuntimeEnvironment.getApplication().getString(R.string.appid);
    }

    private static JsonObject storedConfig() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(CONFIGS.resolve(appId() + ".json")))).getAsJsonObject();
    }

    // waits until the config is applied
    private ActivityController<GameActivity> launch(Path configs) throws Exception {
        final String url = RuntimeEnvironment.getApplication().getString(R.string.adnetwork_url);
        // The server listens on the port of the configured adnetwork_url, so the app's request
        // reaches it.
        server = AdNetworkServer.start(URI.create(url).getPort(), configs);
        final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // If initLevels never runs, waitFor fails after ten seconds.
        waitFor(() -> GameApplication.getInstance().getLevels() != null);
        return controller;
    }

    private ActivityController<GameActivity> launchWith(JsonObject config) throws Exception {
        final Path configs = Files.createTempDirectory("configs");
        Files.write(configs.resolve(appId() + ".json"), config.toString().getBytes());
        return launch(configs);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper so posted callbacks run, then sleeps 10 ms to let
        // background work progress.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void startFetchesStoresAndAppliesTheConfig() throws Exception {
        final GameActivity activity = launch(CONFIGS).get();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        assertEquals(5, prefs.getLong(activity.getString(R.string.key_gems_per_level_gems), 0));
        assertEquals("3,7,12", prefs.getString(activity.getString(R.string.key_cross_promo_after_levels), null));
        assertEquals(100, prefs.getInt("coinsConfig.hintCoins.solveQuestion", 0));
        assertEquals("http://localhost:18474/", Prefs.getAds(activity).gemsUrl);
        assertEquals("http://localhost:18474/", GemsRestClient.getBaseUrl());
        // Advices follow Hints order, so the config left exactly these two hint flags true.
        assertEquals(Arrays.asList(Hints.SOLVE_QUESTION, Hints.REMOVE_LETTERS), activity.getFragmentAdvisor().getAdvices());
        assertTrue(GameApplication.getInstance().isEndlessGamesFromNetwork());
        assertEquals(2, GameApplication.getInstance().getLevels().length());
    }

    @Test
    public void offlineStartSetsUpAdsFromTheCachedConfig() throws Exception {
        // commit writes synchronously, so the cache is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DynamicDelegate.PREFS_ADS_RESPONSE_ENTITY, storedConfig().toString()).commit();
        final GameAdsDelegate delegate = Robolectric.setupActivity(GameActivity.class).getAdsDelegate();

        // No server runs here, so the ApplovinAd can only come from the cached config.
        waitFor(() -> delegate.getExistingIAd(ApplovinAd.class) != null);
        assertFalse(GameApplication.getInstance().isEndlessGamesFromNetwork());
    }

    @Test
    public void offlineStartWithoutCacheKeepsEveryAdNoAd() throws Exception {
        final GameAdsDelegate delegate = Robolectric.setupActivity(GameActivity.class).getAdsDelegate();

        // The failed fetch logs a throwable under L.TAG; waiting for it ensures the fetch is over
        // before the ads are checked.
        waitFor(() -> ShadowLog.getLogsForTag(L.TAG).stream().anyMatch(log -> log.throwable != null));
        assertNull(delegate.getExistingIAd(ApplovinAd.class));
        assertFalse(delegate.showSpecialDoubleRewardButton());
        assertFalse(delegate.hasSurvey());
    }

    // the stored config, each key set to the value after it, or removed for null
    private GameAdsDelegate launchWith(String... settings) throws Exception {
        final JsonObject config = storedConfig();
        // Settings come in key, value pairs, e.g. ("bannerPattern", null, "qanBanner", "none")
        // removes bannerPattern and sets qanBanner to "none"; an odd count throws on settings[i +
        // 1].
        for (int i = 0; i < settings.length; i += 2) {
            config.remove(settings[i]);
            if (settings[i + 1] != null) config.addProperty(settings[i], settings[i + 1]);
        }
        return launchWith(config).get().getAdsDelegate();
    }

    private static LinearLayout layout() {
        return new LinearLayout(RuntimeEnvironment.getApplication());
    }

    // GameActivity's own banner took the pattern's first slot before the config came.
    private static String showBanners(GameAdsDelegate delegate, LinearLayout... containers) {
        // One digit per container gives its child count, e.g. "101" for filled, empty, filled.
        final StringBuilder children = new StringBuilder();
        for (LinearLayout container : containers) {
            delegate.initBannerView(GameActivity.class, container);
            children.append(container.getChildCount());
        }
        return children.toString();
    }

    @Test
    public void bannerPatternPicksQanPrepaidAndUserInTurn() throws Exception {
        final GameAdsDelegate delegate = launchWith("bannerPattern", "uqp");
        final LinearLayout qan = layout();
        final LinearLayout user = layout();

        assertEquals("101", showBanners(delegate, qan, layout(), user));
        // Destroying the GameActivity.class banner removes only the latest one, from the user
        // container, and leaves the qan banner in place.
        delegate.destroyBannerView(GameActivity.class);
        assertEquals(0, user.getChildCount());
        assertEquals(1, qan.getChildCount());
    }

    @Test
    public void emptyBannerPatternCyclesUserUserPrepaid() throws Exception {
        // With the activity's banner in the first user slot, these calls follow the user, user,
        // prepaid cycle from the test name as user, prepaid, user, giving "101".
        final GameAdsDelegate delegate = launchWith("bannerPattern", null, "qanBanner", "none");

        assertEquals("101", showBanners(delegate, layout(), layout(), layout()));
    }

    @Test
    public void interstitialPatternPicksTheSourceAndAlwaysGoesOn() throws Exception {
        // Both calls run the continuation, so runs rises by one each time, while showGems differs
        // between them as the pattern switches source.
        final GameAdsDelegate delegate = launchWith("interstitialPattern", "pq", "qanBanner", "none");

        delegate.showSmartWallAd(reward);
        assertEquals(1, runs);
        assertFalse(delegate.showGems());
        delegate.showSmartWallAd(reward);
        assertEquals(2, runs);
        assertTrue(delegate.showGems());
    }

    private void assertVideoComesFromTheOtherSource(String... settings) throws Exception {
        final GameAdsDelegate delegate = launchWith(settings);

        // A ready video from either source enables the button, and the unforced play still rewards
        // once because the ad closes at once and calls onReward.
        assertTrue(delegate.showSpecialDoubleRewardButton());
        delegate.playVideoAd(reward, false);
        assertEquals(1, runs);
    }

    @Test
    public void rewardedVideoFallsBackFromUserToQan() throws Exception {
        // An empty userApplovinKey leaves the user ad with nothing ready, so the video has to come
        // from qan.
        assertVideoComesFromTheOtherSource("rewardedPattern", "u", "userApplovinKey", "");
    }

    @Test
    public void rewardedVideoFallsBackFromQanToUser() throws Exception {
        // qanRewarded "none" makes the qan slot a NoAd, so the video has to come from the user ad.
        assertVideoComesFromTheOtherSource("rewardedPattern", "q", "qanRewarded", "none");
    }

    @Test
    public void withoutVideoOnlyAForcedRewardRunsAndElseAToastShows() throws Exception {
        // With neither source able to play, the forced call rewards through the no-video path,
        // while the unforced one leaves runs at 1 and shows the no-video toast.
        final GameAdsDelegate delegate = launchWith("userApplovinKey", "", "qanRewarded", "none");

        assertFalse(delegate.showSpecialDoubleRewardButton());
        delegate.playVideoAd(reward, true);
        assertEquals(1, runs);
        delegate.playVideoAd(reward, false);
        assertEquals(1, runs);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gems_error_no_video),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void existingAdIsLookedUpInInterstitialBannerRewardedOrder() throws Exception {
        final GameAdsDelegate delegate = launchWith("bannerPattern", "q", "qanInterstitial", "none");
        final LinearLayout banner = layout();

        assertEquals("1", showBanners(delegate, banner));
        // The lookup goes interstitial, banner, rewarded, so ApplovinAd matches the banner ad,
        // whose destroyBanner empties the container; NoAd matches the interstitial, and no slot
        // holds a PollfishAd.
        delegate.getExistingIAd(ApplovinAd.class).destroyBanner(GameActivity.class);
        assertEquals(0, banner.getChildCount());
        assertNotNull(delegate.getExistingIAd(NoAd.class));
        assertNull(delegate.getExistingIAd(PollfishAd.class));
    }

    @Test
    public void pollfishSurveyShowsClosesAndIsSetUpAgainOnResume() throws Exception {
        final ActivityController<GameActivity> controller = launch(CONFIGS);
        final GameAdsDelegate delegate = controller.get().getAdsDelegate();

        // The stored pollfishAppId makes a survey ready; showing it calls back and uses it up, and
        // pause then resume builds a new Pollfish through onResume, so one is ready again.
        assertTrue(delegate.hasSurvey());
        delegate.showSurvey(reward);
        assertEquals(1, runs);
        assertFalse(delegate.hasSurvey());
        controller.pause().resume();
        assertTrue(delegate.hasSurvey());
    }

    @Test
    public void withoutPollfishAppIdThereIsNoSurvey() throws Exception {
        final JsonObject config = storedConfig();
        // Without the app id no survey is ever ready, so showSurvey never calls back.
        config.getAsJsonObject("surveysKeys").remove("pollfishAppId");
        final GameAdsDelegate delegate = launchWith(config).get().getAdsDelegate();

        assertFalse(delegate.hasSurvey());
        delegate.showSurvey(reward);
        assertEquals(0, runs);
    }
}
