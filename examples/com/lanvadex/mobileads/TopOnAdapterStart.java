package com.lanvadex.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: does TopOn's part for one AppicAd custom adapter, and no more. The input is the JSON
 * file named by the system property {@code input}, or else the system properties themselves:
 * {@code adapter} (the adapter's class, by its simple or full name, or a TopOn format number, "0"
 * native to "4" splash, which AppicAdRequestInfo.setFormat turns into its class), {@code app_id},
 * {@code slot_id} and {@code local} (the local settings, a JSON object such as
 * {@code {"mute":true,"height":90}}). As TopOn does, it creates the adapter by its class name,
 * hands it its listeners, calls loadCustomNetworkAd with the app and slot ids as server settings,
 * lets the main looper and time run, then shows the ad as the format asks (show when isAdReady,
 * the banner's view on screen, or the native ad rendered and prepared), and lets them run again.
 * It prints every call the adapter makes on its listeners; the activities the code starts are
 * launched, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnAdapterStart {
    private volatile int said;
    private Activity host;
    private CustomNativeAd nativeAd;

    @Test
    public void start() throws Exception {
        JSONObject input = input();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        String adapterName = input.getString("adapter");
        if (adapterName.matches("\\d+")) {
            AppicAdRequestInfo info = new AppicAdRequestInfo(input.getString("app_id"), input.getString("slot_id"));
            info.setFormat(adapterName);
            adapterName = info.getClassName();
        } else if (!adapterName.contains(".")) {
            adapterName = TopOnAdapterStart.class.getPackage().getName() + "." + adapterName;
        }
        say("create " + adapterName);
        ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(adapterName).getDeclaredConstructor().newInstance();
        adapter.setLoadListener(printer(ATCustomLoadListener.class, "load"));
        if (adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) adapter).setImpressionListener(printer(CustomSplashEventListener.class, "impression"));
        } else if (adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) adapter).setImpressListener(printer(CustomInterstitialEventListener.class, "impression"));
        } else if (adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) adapter).setImpressionListener(printer(CustomRewardedVideoEventListener.class, "impression"));
        } else if (adapter instanceof CustomBannerAdapter) {
            ((CustomBannerAdapter) adapter).setImpressionEventListener(printer(CustomBannerEventListener.class, "impression"));
        }

        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("app_id", input.getString("app_id"));
        serverExtra.put("slot_id", input.getString("slot_id"));
        Map<String, Object> localExtra = new HashMap<>();
        JSONObject local = input.getJSONObject("local");
        if (local != null) {
            for (Map.Entry<String, Object> e : local.entrySet()) {
                // A JSON decimal is a Double to the adapters, as their casts ask.
                localExtra.put(e.getKey(), e.getValue() instanceof BigDecimal ? ((BigDecimal) e.getValue()).doubleValue() : e.getValue());
            }
        }
        say("loadCustomNetworkAd " + serverExtra + " " + localExtra);
        adapter.loadCustomNetworkAd(host, serverExtra, localExtra);
        if (!settle()) {
            return;
        }
        show(adapter);
        if (!settle()) {
            return;
        }
        say("destory");
        adapter.destory();
        settle();
    }

    private void show(ATBaseAdAdapter adapter) {
        if (adapter instanceof CustomBannerAdapter) {
            View banner = ((CustomBannerAdapter) adapter).getBannerView();
            say("getBannerView: " + banner);
            if (banner != null) {
                host.setContentView(banner);
            }
            return;
        }
        if (adapter instanceof CustomNativeAdapter) {
            if (nativeAd == null) {
                say("no native ad loaded");
                return;
            }
            nativeAd.setNativeEventListener(printer(CustomNativeEventListener.class, "native"));
            ViewGroup container = nativeAd.getCustomAdContainer();
            FrameLayout adView = new FrameLayout(host);
            adView.addView(new TextView(host));
            container.addView(adView);
            host.setContentView(container);
            say("prepare");
            nativeAd.prepare(adView, new ATNativePrepareInfo());
            return;
        }
        boolean ready = adapter instanceof CustomSplashAdapter ? ((CustomSplashAdapter) adapter).isAdReady()
                : adapter instanceof CustomInterstitialAdapter ? ((CustomInterstitialAdapter) adapter).isAdReady()
                : ((CustomRewardVideoAdapter) adapter).isAdReady();
        say("isAdReady: " + ready);
        if (!ready) {
            return;
        }
        say("show");
        if (adapter instanceof CustomSplashAdapter) {
            FrameLayout container = new FrameLayout(host);
            host.setContentView(container);
            ((CustomSplashAdapter) adapter).show(host, container);
        } else if (adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) adapter).show(host);
        } else {
            ((CustomRewardVideoAdapter) adapter).show(host);
        }
    }

    /** The input file's JSON object, or else the system properties of the same names. */
    private static JSONObject input() throws Exception {
        String file = System.getProperty("input");
        if (file != null && !file.isEmpty()) {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        }
        JSONObject input = new JSONObject();
        for (String key : new String[]{"adapter", "app_id", "slot_id"}) {
            input.put(key, System.getProperty(key, ""));
        }
        input.put("local", JSON.parseObject(System.getProperty("local", "{}")));
        return input;
    }

    /** A listener of the given type that prints each call made on it; a native ad handed on loading is kept. */
    private <T> T printer(Class<T> type, String who) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return who;
                default:
                    break;
            }
            if (args != null && args.length == 1 && args[0] instanceof CustomNativeAd[] && ((CustomNativeAd[]) args[0]).length > 0) {
                nativeAd = ((CustomNativeAd[]) args[0])[0];
            }
            say(who + " listener: " + method.getName() + (args == null ? "()" : Arrays.deepToString(args)));
            return null;
        }));
    }

    /**
     * Runs the main looper, lets time pass (100 ms a round) and background threads work, and
     * launches the activities started, until nothing new is printed for 2 s (at most 30 s). False
     * when a task on the main thread threw, which would stop the app: the start ends there.
     */
    private boolean settle() throws Exception {
        for (int round = 0, quiet = 0; round < 300 && quiet < 20; round++) {
            int before = said;
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                say("uncaught on the main thread, the app stops: " + e);
                e.printStackTrace(System.out);
                return false;
            }
            Thread.sleep(20);
            for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; ) {
                say("start " + started);
                if (started.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                }
            }
            quiet = said == before ? quiet + 1 : 0;
        }
        return true;
    }

    private synchronized void say(String line) {
        System.out.println(line);
        said++;
    }
}
