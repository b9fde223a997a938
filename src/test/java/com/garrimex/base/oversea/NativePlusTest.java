/*
 * Calls the plug-in's remaining jobs the way the uni-app host would: init and config, the getOther
 * tags, report, the attribution calls and openStore. It checks their answers and the state they
 * leave in OverseaSdk, the ad managers, Logger, PayloadCodec, the Tenjin instance and the backend.
 * Values the backend should return are set in backend.settings before init and asserted
 * afterwards.
 */
package com.garrimex.base.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ads.mediation.IronAdManager;
import app.ads.mediation.MaxAdManager;
import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;

/**
 * The plug-in's jobs apart from ads and accounts, called as the uni-app host calls them.
 */
public class NativePlusTest extends OverseaTestCase {

    @Test
    public void initStartsTheSdkWithTheBackendsConfig() {
        // Lets the test tell that remoteConfig came from this backend.
        backend.settings.put("version", "v7");
        JSONObject config = initConfig();
        plus.init(config);
        // Remote config and MAX initialization finish after init returns, so the test waits for
        // both.
        runUntil(() -> OverseaSdk.remoteConfig != null && MaxAdManager.initialized);

        assertEquals("v7", OverseaSdk.remoteConfig.version);
        assertTrue(IronAdManager.initialized);
        // Logging is on with the init config; setConfig with source "other" below turns it off.
        assertTrue(Logger.enabled);
        assertEquals(config, plus.getConfig());
        assertEquals("1.0.0", plus.getSdkVersion());
        assertEquals(OverseaSdk.deviceInfo.ycId, plus.getYcId());
        // doShell answers with the named system property, here the SDK level Robolectric emulates.
        assertEquals("35", plus.doShell("ro.build.version.sdk"));

        JSONObject quiet = new JSONObject();
        quiet.put("source", "other");
        plus.setConfig(quiet);
        assertFalse(Logger.enabled);
        assertEquals(quiet, plus.getConfig());
        // The info tag reflects the source of the config just set.
        assertEquals("other", JSON.parseObject(plus.getOther("info")).getString("source"));
    }

    @Test
    public void getOtherAnswersEachTag() throws Exception {
        backend.settings.put("version", "v9");
        init();

        JSONObject info = JSON.parseObject(plus.getOther("info"));
        assertEquals(plus.getYcId(), info.getString("yc_id"));
        assertEquals("com.braletor.card.master", info.getString("pkg"));
        assertEquals("test", info.getString("source"));

        JSONObject stat = JSON.parseObject(plus.getOther("stat"));
        // Before any show, the first entry of showCounts is "max=0".
        assertEquals("max=0", stat.getJSONArray("showCounts").getString(0));
        assertEquals("v9", stat.getString("configVersion"));
        // loadedSources lists the networks that initialized, MAX first and then IronSource.
        assertEquals(Arrays.asList("max", "iron"), stat.getJSONArray("loadedSources"));

        // deviceMini is the device JSON, UTF-8 encoded and Base64 without line wraps.
        String device = new String(Base64.decode(plus.getOther("deviceMini"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals(plus.getYcId(), JSON.parseObject(device).getString("ycId"));

        // configMini is the config JSON encrypted with AES in CBC mode with PKCS5 padding and
        // Base64-encoded; it is decrypted with the key and IV the test build uses.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES"),
                new IvParameterSpec("IV_PLACEHOLDER__".getBytes()));
        String config = new String(cipher.doFinal(Base64.decode(plus.getOther("configMini"), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        assertEquals("v9", JSON.parseObject(config).getString("version"));

        // An unknown tag answers null.
        assertNull(plus.getOther("nothing"));
    }

    @Test
    public void callsBeforeInitAnswerAsTheCodeSays() {
        // Before init: no id or config, "{}" for info, "" for deviceMini, and ad loads answer
        // AD_NOT_FILL.
        assertNull(plus.getYcId());
        assertNull(plus.getConfig());
        assertEquals("{}", plus.getOther("info"));
        assertEquals("", plus.getOther("deviceMini"));
        plus.loadAd("BANNER", callback());
        assertEquals(YcResultListener.CodeEnum.AD_NOT_FILL.getCode(), lastAnswer().getInteger("code"));
    }

    @Test
    public void reportSendsBothFormsToTheBackend() {
        init();
        plus.report("open");
        JSONObject data = new JSONObject();
        data.put("level", 3);
        // The two forms are a name alone and a name with data, which the backend receives under
        // "ext".
        plus.report("level", data);
        // Events reach the backend asynchronously, so the test waits for both.
        runUntil(() -> backend.events.size() == 2);

        assertEquals("open", backend.events.getJSONObject(0).getString("name"));
        assertEquals(3, backend.events.getJSONObject(1).getJSONObject("ext").getIntValue("level"));
    }

    @Test
    public void mmpCallsReachTheAttributionService() {
        init();
        plus.mmpActive();
        plus.mmpConversion();
        plus.mmpReport("tutorial_done");

        TenjinSDK tenjin = PayloadCodec.tenjin;
        // mmpActive connects Tenjin; the conversion and the custom event are both sent to it.
        assertTrue(tenjin.connected);
        assertTrue(tenjin.events.contains("conversion"));
        assertTrue(tenjin.events.contains("tutorial_done"));
        // mmp_data in prefs keeps a record of the active and conversion calls.
        JSONObject mmp = JSON.parseObject(PayloadCodec.prefs.getString("mmp_data", "{}"));
        assertNotNull(mmp.get("active"));
        assertNotNull(mmp.get("conversion"));
    }

    @Test
    public void openStoreStartsTheMarket() {
        init();
        assertTrue(plus.openStore("com.example.game"));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", intent.getDataString());
    }
}
