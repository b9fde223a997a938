package com.garrimex.base.oversea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.mediation.AdManager;
import app.ads.mediation.IronAdManager;
import app.ads.mediation.MaxAdManager;
import app.ads.mediation.ModuleStarterB;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;
import backend.BackendServer;
import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * The uni-app host's side for the plug-in's tests: an Activity, the plug-in bound to it, the
 * backend stand-in on this machine, and a main looper run as the host's main thread runs it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OverseaTestCase {
    protected BackendServer backend;
    protected Activity activity;
    protected NativePlus plus;
    /**
     * What the plug-in's callbacks were given, in order.
     */
    protected final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        resetStatics();
        backend = new BackendServer(0);
        backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plus = new NativePlus();
        plus.mUniSDKInstance = new UniSDKInstance(activity);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected JSONObject initConfig() {
        JSONObject config = new JSONObject();
        config.put("debug", true);
        config.put("source", "test");
        config.put("server", "http://127.0.0.1:" + backend.port());
        return config;
    }

    /**
     * init, then waits for the remote config and the networks' start.
     */
    protected void init() {
        plus.init(initConfig());
        runUntil(() -> ModuleStarterB.initialized);
    }

    /**
     * Runs the main looper, with the background threads' work, until the condition holds.
     */
    protected void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A JS callback that keeps what it is given.
     */
    protected JSCallback callback() {
        return data -> answers.add((JSONObject) data);
    }

    /**
     * The newest answer, once there is one; the answers are then cleared for the next call.
     */
    protected JSONObject lastAnswer() {
        runUntil(() -> !answers.isEmpty());
        JSONObject last = answers.get(answers.size() - 1);
        answers.clear();
        return last;
    }

    private static void resetStatics() {
        OverseaSdk.context = null;
        OverseaSdk.config = null;
        OverseaSdk.listener = null;
        OverseaSdk.user = null;
        OverseaSdk.deviceInfo = null;
        OverseaSdk.remoteConfig = null;
        PayloadCodec.prefs = null;
        PayloadCodec.tenjin = null;
        AdManager.networkConfig = null;
        AdManager.resultCallback = null;
        AdManager.lastShowTime = 0;
        AdManager.loadingTypes.clear();
        AdManager.allowedPlacements.clear();
        MaxAdManager.initialized = false;
        MaxAdManager.appOpenAd = MaxAdManager.interstitialAd = MaxAdManager.rewardedAd = null;
        IronAdManager.initialized = false;
        IronAdManager.interstitialAd = IronAdManager.rewardedAd = null;
        IronAdManager.interstitialPullId = IronAdManager.rewardedPullId = null;
        ModuleStarterB.initialized = false;
        ModuleStarterB.appOpenAd = ModuleStarterB.interstitialAd = ModuleStarterB.rewardedAd = null;
        ModuleStarterB.networkNames.clear();
        ModuleStarterB.extraSources.clear();
    }
}
