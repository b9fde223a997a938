/*
 * Exercises loading and showing ads through plus against the local backend across MAX, TopOn and
 * IronSource. It reads the static ad caches in MaxAdManager, IronAdManager and ModuleStarterB and
 * the counters in AdManager. Networks are narrowed with setLoadOnly, and backend settings are put
 * before init so the config fetched at init carries them. The tests check answer codes and cached
 * entries, follow a show through revenue report, click and close to the coin answer, and cover the
 * status, pv and pv_load caps, the in-flight guard, the pause time and the revenue milestone.
 */
package com.garrimex.base.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import app.ads.mediation.AdManager;
import app.ads.mediation.IronAdManager;
import app.ads.mediation.MaxAdManager;
import app.ads.mediation.ModuleStarterB;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;
import standin.StandInUser;

/**
 * Loading, caching and showing ads through AppLovin MAX, TopOn and IronSource, with the caps that
 * limit them.
 */
public class AdsTest extends OverseaTestCase {

    private int code() {
        // fastjson's getIntValue yields 0 for a missing "code".
        return lastAnswer().getIntValue("code");
    }

    private void clearCaches() {
        // The caches are static and shared between tests, so they are cleared to stop an ad cached
        // earlier from satisfying the next load.
        MaxAdManager.appOpenAd = MaxAdManager.interstitialAd = MaxAdManager.rewardedAd = null;
        IronAdManager.interstitialAd = IronAdManager.rewardedAd = null;
        ModuleStarterB.appOpenAd = ModuleStarterB.interstitialAd = ModuleStarterB.rewardedAd = null;
    }

    @Test
    public void eachNetworkLoadsAndCachesEachType() {
        init();
        for (String network : Arrays.asList("max", "topon", "iron")) {
            plus.setLoadOnly(Collections.singletonList(network));
            for (YcSdkOversea.AD_TYPE type : YcSdkOversea.AD_TYPE.values()) {
                clearCaches();
                // Cleared so that lastAnswer is this load's answer and not one left over from the
                // previous network or type.
                answers.clear();
                plus.loadAd(type.name().toLowerCase(), callback());
                // Only IronSource's app-open type goes unserved: it answers AD_NOT_FILL, caches
                // nothing, and pickBestEntry returns null.
                boolean served = !("iron".equals(network) && type == YcSdkOversea.AD_TYPE.APPOPEN);
                assertEquals(network + " " + type, served ? CodeEnum.AD_SUCCESS.getCode() : CodeEnum.AD_NOT_FILL.getCode(),
                        lastAnswer().getInteger("code"));
                assertEquals(network + " " + type, served, plus.hasCacheAd(type));
                // When served, the best entry's src names the network that loaded it; otherwise
                // the entry itself is expected to be null.
                assertEquals(network, served ? network : null,
                        served ? AdManager.pickBestEntry(type).src : AdManager.pickBestEntry(type));
            }
        }
    }

    /** Loads of two types that overlap: each answers, and neither type is left loading. */
    @Test
    public void overlappingLoadsOfTwoTypesEachAnswer() {
        init();
        plus.loadAd("inter", callback());
        plus.loadAd("reward", callback());
        // Both loads are issued before either answers; getting two AD_SUCCESS answers shows
        // neither type blocked the other.
        runUntil(() -> answers.size() == 2);
        assertEquals(CodeEnum.AD_SUCCESS.getCode(), answers.get(0).getInteger("code"));
        assertEquals(CodeEnum.AD_SUCCESS.getCode(), answers.get(1).getInteger("code"));
    }

    @Test
    public void showAdLoadsShowsAndCountsShowClickAndRevenue() {
        // At 1,000,000 coins per USD, the coin answered equals the revenue in micros.
        backend.settings.put("coin_per_usd", 1000000);
        init();
        plus.setLoadOnly(Collections.singletonList("topon"));

        plus.showAd("appopen", "level_end", callback());
        // A progress dialog shows first while the ad loads; it is kept so the test can check it
        // was dismissed once the ad is shown.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the revenue report and for the reward coin to be set on the cached app-open
        // entry.
        runUntil(() -> backend.reports.size() == 1 && ModuleStarterB.appOpenAd.coinReward > 0);
        // Show and click counts are keyed by this srcSub value, so it is captured before the ad is
        // closed.
        String sub = ModuleStarterB.appOpenAd.srcSub;
        assertFalse(progress.isShowing());
        // Click comes before close, so the click is counted before the final answer is sent.
        assertTrue(StandInUser.click());
        assertTrue(StandInUser.close());

        JSONObject report = backend.reports.getJSONObject(0);
        assertEquals("level_end", report.getString("placement"));
        JSONObject answer = lastAnswer();
        assertEquals(CodeEnum.AD_SUCCESS.getCode(), answer.getInteger("code"));
        assertEquals(report.getLongValue("revenueMicros"), answer.getJSONObject("result").getLongValue("coin"));
        assertEquals(1, AdManager.getShowCount(sub));
        JSONObject stat = JSON.parseObject(plus.getOther("stat"));
        // The stat JSON lists click counts as "<srcSub>=<count>".
        assertTrue(stat.getJSONArray("clickCounts").contains(sub + "=1"));
        // The click event reaches the backend asynchronously, so the test waits for it last.
        runUntil(() -> backend.events.stream().anyMatch(e -> "ad_click".equals(((JSONObject) e).getString("name"))));
    }

    /** A cached MAX app-open ad: its show reports revenue, and the close answers the backend's coin. */
    @Test
    public void maxAppOpenShowReportsItsRevenue() {
        backend.settings.put("coin_per_usd", 1000000);
        init();
        plus.setLoadOnly(Collections.singletonList("max"));
        // Loaded first, so the show below uses the cached ad.
        plus.loadAd("appopen", callback());
        assertEquals(CodeEnum.AD_SUCCESS.getCode().intValue(), code());
        plus.showAd("appopen", "start", callback());
        runUntil(() -> backend.reports.size() == 1 && MaxAdManager.appOpenAd.coinReward > 0);
        assertTrue(StandInUser.close());
        assertEquals(backend.reports.getJSONObject(0).getLongValue("revenueMicros"), lastAnswer().getJSONObject("result").getLongValue("coin"));
    }

    /** showAd runs on the host's JS thread; a cached TopOn app-open ad's views go on the main thread. */
    @Test
    public void cachedSplashShownFromTheJsThread() throws InterruptedException {
        init();
        plus.setLoadOnly(Collections.singletonList("topon"));
        plus.loadAd("appopen", callback());
        assertEquals(CodeEnum.AD_SUCCESS.getCode().intValue(), code());
        Thread js = new Thread(() -> plus.showAd("appopen", "start", callback()));
        js.start();
        // showAd runs on a separate thread and is joined first; the views it hands to the main
        // thread only appear once runUntil idles the looper.
        js.join();
        // One child in the splash container means the cached splash view was attached.
        runUntil(() -> ModuleStarterB.splashContainer.getChildCount() == 1);
        assertTrue(StandInUser.close());
        assertEquals(CodeEnum.AD_SUCCESS.getCode().intValue(), code());
    }

    @Test
    public void rewardJobsWithoutAUser() {
        init();
        plus.loadRewardAd(callback());
        // Loading a reward ad needs no user; showing one, or any show with a placement, answers
        // LOGIN_EXPIRED.
        assertEquals(CodeEnum.AD_SUCCESS.getCode().intValue(), code());
        plus.showRewardAd("bonus", callback());
        assertEquals(CodeEnum.LOGIN_EXPIRED.getCode().intValue(), code());
        plus.showAd("inter", "bonus", callback());
        assertEquals(CodeEnum.LOGIN_EXPIRED.getCode().intValue(), code());
    }

    @Test
    public void capsAndLoadOnlyStopLoads() {
        JSONObject max = new JSONObject();
        JSONObject networkConfig = new JSONObject();
        networkConfig.put("max", max);
        // An empty entry for max lets max load, while setLoadOnly below leaves topon blocked.
        backend.settings.put("networkConfig", networkConfig);
        init();
        plus.setLoadOnly(Collections.singletonList("max"));
        assertFalse(AdManager.isAdBlocked("max"));
        assertTrue(AdManager.isAdBlocked("topon"));

        // Status 0 blocks max, so a load answers AD_NOT_FILL and leaves the interstitial cache
        // empty.
        AdManager.networkConfig.getJSONObject("max").put("status", 0);
        assertTrue(AdManager.isAdBlocked("max"));
        plus.loadAd("inter", callback());
        assertEquals(CodeEnum.AD_NOT_FILL.getCode().intValue(), code());
        assertNull(MaxAdManager.interstitialAd);

        // With pv 1, one recorded show reaches the cap and blocks max.
        AdManager.networkConfig.put("max", JSON.parseObject("{\"pv\":1}"));
        assertFalse(AdManager.isAdBlocked("max"));
        AdManager.recordShow("max");
        assertTrue(AdManager.isAdBlocked("max"));

        // pv 0 leaves shows uncapped; with pv_load 2, the first recorded load leaves max open and
        // the second blocks it.
        AdManager.networkConfig.put("max", JSON.parseObject("{\"pv\":0,\"pv_load\":2}"));
        AdManager.recordLoad("max");
        assertFalse(AdManager.isAdBlocked("max"));
        AdManager.recordLoad("max");
        assertTrue(AdManager.isAdBlocked("max"));
    }

    @Test
    public void aLoadInFlightAndAPauseAnswerAtOnce() {
        init();
        plus.loadAd("inter", callback());
        // A second load of a type already in flight answers AD_LOADING at once.
        plus.loadAd("inter", callback());
        assertEquals(CodeEnum.AD_LOADING.getCode().intValue(), code());
        runUntil(() -> answers.size() == 1);

        // Puts the pause a minute ahead; until then, a load of any type answers AD_LIMIT at once.
        PayloadCodec.saveLong("pause", System.currentTimeMillis() + 60000);
        plus.loadAd("reward", callback());
        assertEquals(CodeEnum.AD_LIMIT.getCode().intValue(), code());
    }

    @Test
    public void revenueCrossingARuleTracksAMilestoneAndTheBackendCanPause() {
        // Thresholds of 0.000001 USD are crossed by the first revenue, which triggers both the
        // milestone and a 600 s pause.
        backend.settings.put("ruleA", "arpu=0.000001");
        backend.settings.put("coin_per_usd", 1000000);
        backend.settings.put("pause_arpu", 0.000001);
        backend.settings.put("pause_seconds", 600);
        init();
        plus.mmpActive();
        plus.setLoadOnly(Collections.singletonList("topon"));
        plus.showAd("appopen", "start", callback());
        runUntil(() -> PayloadCodec.prefs.getLong("pause", 0) > 0);

        assertTrue(PayloadCodec.tenjin.events.contains("milestone"));
        // A pause set just now for 600 s must lie more than 500 s ahead, leaving slack for the
        // test's own run time.
        assertTrue(PayloadCodec.prefs.getLong("pause", 0) > System.currentTimeMillis() + 500000);
        assertTrue(PayloadCodec.prefs.getLong("coin", 0) > 0);
        // The report carries device info as a JSON string whose ycId matches the SDK's.
        assertEquals(OverseaSdk.deviceInfo.ycId, JSON.parseObject(backend.reports.getJSONObject(0).getString("deviceInfo")).getString("ycId"));
    }
}
