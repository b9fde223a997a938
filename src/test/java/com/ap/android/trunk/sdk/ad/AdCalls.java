package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.core.APSDK;
import com.ap.android.trunk.sdk.core.others.APAdError;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a listener of any ad type that records the callbacks it gets, and an ad unit with one
 * network handler.
 */
public final class AdCalls {
    public final List<String> names = new ArrayList<>();
    public final List<Integer> codes = new ArrayList<>();

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            names.add(method.getName());
            if (args != null) {
                for (Object arg : args) {
                    if (arg instanceof APAdError) {
                        codes.add(((APAdError) arg).getCode());
                    }
                }
            }
            return null;
        }));
    }

    /**
     * The SDK started with an app id, as the media starts it.
     */
    public static void startSdk() {
        APSDK.init(RuntimeEnvironment.getApplication(), "ad-layer-test", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * An ad unit whose configuration names one network (its keys are hidden, so it names none by name).
     */
    public static AdSourceManager oneNetwork() {
        AdSourceManager manager = new AdSourceManager(null);
        manager.handlers.add(new APADIntegrationHandler("request", "type", "slot", new HashMap<String, Object>(), null));
        return manager;
    }
}
