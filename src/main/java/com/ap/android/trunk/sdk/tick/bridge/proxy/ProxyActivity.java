/*
 * Hosts an arbitrary proxy object inside a real Activity and forwards lifecycle, configuration,
 * key, focus, back and multi-window callbacks to it by reflection. start queues the proxy in a
 * static list and tags the launch intent with the proxy's hashCode. onCreate reads that tag back,
 * finds the queued proxy and binds it to this activity's own hashCode in a static map, which later
 * callbacks use to look it up. onResume moves the bound proxy to the front of the list, and
 * onDestroy drops both the list entry and the map binding. Failures in lifecycle and configuration
 * callbacks finish the activity, while key, focus, back and multi-window failures are only logged.
 */
package com.ap.android.trunk.sdk.tick.bridge.proxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProxyActivity extends Activity {
    /**
     * The log tag ends with this instance's hashCode, so log lines from several stacked proxy
     * activities can be told apart.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode();

    /**
     * Intent extra key that carries the proxy's hashCode from start to onCreate and onNewIntent.
     */
    private static final String KEY_HASHCODE_FOR_PROXY = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Proxies queued by start and not yet removed; index 0 is the one getTopProxy returns. It is
     * static so it outlives any single activity instance.
     */
    private static final LinkedList<Object> proxyList = new LinkedList<Object>();
    /**
     * Activity hashCode to bound proxy, filled in onCreate and cleared in onDestroy.
     */
    private static final Map<Integer, Object> activityProxyMap = new HashMap<Integer, Object>();

    /**
     * The proxy is queued before startActivity so onCreate can find it. The given intent is
     * modified: its component is replaced with this class. The caller supplies any flags, such as
     * FLAG_ACTIVITY_NEW_TASK when ctx is not an Activity.
     */
    public static void start(Context ctx, Object proxy, Intent intent) {
        proxyList.add(proxy);

        intent.setComponent(new ComponentName(ctx, ProxyActivity.class));
        intent.putExtra(KEY_HASHCODE_FOR_PROXY, proxy.hashCode());

        ctx.startActivity(intent);
    }

    /**
     * Example: a proxy with hashCode 12345 is sent as extra 12345, getProxyByHash finds it, and
     * the map gets this.hashCode() -> proxy. A missing extra reads as -1 and throws, as does a
     * lookup miss; onCreate catches both and finishes.
     */
    private void mapProxyToActivityInstaceAfterOnCreate(Intent intent) {
        final int hashCode = intent.getIntExtra(KEY_HASHCODE_FOR_PROXY, -1);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode);
        final Object proxy;
        if (hashCode > 0) {
            proxy = getProxyByHash(hashCode);
        } else {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (proxy == null) {
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtils.i(TAG, msg);
            throw new RuntimeException(msg);
        }
        // The proxy stays in proxyList as well; only this map lets later callbacks reach it.
        activityProxyMap.put(this.hashCode(), proxy);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + activityProxyMap.size());
    }

    // 获取缓存的最顶部代理
    public final static Object getTopProxy() {
        // Before any onResume reorders the list, index 0 is the earliest queued proxy, because
        // start appends. Returns null when the list is empty.
        final List<Object> proxies = proxyList;
        if (proxies != null && proxies.size() != 0) {
            return proxies.get(0);
        } else {
            return null;
        }
    }

    /**
     * Linear scan; if two queued proxies share a hashCode, the earlier one in the list wins.
     */
    private final static Object getProxyByHash(int hash) {
        for (Object proxy : proxyList) {
            if (proxy != null && proxy.hashCode() == hash) {
                return proxy;
            }
        }
        return null;
    }

    /**
     * Returns null when onCreate never bound a proxy or after onDestroy removed it. The error is
     * logged with a throwable for its stack trace, but callers still get null, so their getClass
     * call throws into their own catch block.
     */
    private Object proxyForThisActivity() {
        Object proxy = activityProxyMap.get(this.hashCode());
        if (proxy == null) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        return proxy;
    }

    /**
     * Several callbacks can fail in a row; the check keeps finish from being requested again once
     * finishing has started.
     */
    private void doFinish() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is added; the call can throw, so
        // it is wrapped and ignored.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e) {

        }
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            // Binding must run before the reflective call, since proxyForThisActivity reads the
            // map it fills. The proxy receives this activity, the saved state and the launch
            // intent.
            mapProxyToActivityInstaceAfterOnCreate(getIntent());
            RefUtils.getMethod(proxyForThisActivity().getClass(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class, Bundle.class, Intent.class)
                    .invoke(proxyForThisActivity(), this, savedInstanceState, getIntent());
        } catch (Exception e) {
            // Any binding, lookup or invoke failure leaves nothing to show, so the activity closes
            // at once.
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            doFinish();
            return;
        }
    }

    /**
     * Here a new intent reaches an existing instance, so the proxy queued for it by start is
     * removed from the list instead of being bound. The intent is then forwarded to the proxy
     * already bound in onCreate.
     */
    private void removeProxyFromListAfterOnNewIntent(Intent intent) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + intent);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + proxyList.size());

        if (intent != null) {
            final int hashCode = intent.getIntExtra(KEY_HASHCODE_FOR_PROXY, -1);
            final Object proxy = getProxyByHash(hashCode);
            if (proxy != null) {
                proxyList.remove(proxy);
            }
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + proxyList.size());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            removeProxyFromListAfterOnNewIntent(intent);
            RefUtils.getMethod(proxyForThisActivity().getClass(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}), Intent.class).invoke(proxyForThisActivity(), intent);
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // Same pattern in onResume, onPause, onStop and onDestroy: a no-argument method on the
            // bound proxy, looked up by name on each call.
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .invoke(proxyForThisActivity());
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .invoke(proxyForThisActivity());

            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Move the resumed proxy to the front so getTopProxy reports it; e.g. list [A, B, C]
            // with B resuming gives index 1 and becomes [B, A, C].
            Object proxy = proxyForThisActivity();
            final List<Object> proxies = proxyList;
            int index = proxies.indexOf(proxy);
            if (index != 0) {
                proxies.remove(index);
                proxies.add(0, proxy);
            }
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .invoke(proxyForThisActivity());
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .invoke(proxyForThisActivity());
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    protected void onDestroy() {
        // The proxy is called before super.onDestroy and before cleanup, so its binding still
        // exists for this last call.
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .invoke(proxyForThisActivity());
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        super.onDestroy();
        removeHeldActivityInstanceAndAttachedProxyAfterDestroy();
    }

    private void removeHeldActivityInstanceAndAttachedProxyAfterDestroy() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + activityProxyMap.size()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + proxyList.size());

        // List removal must come before map removal, because proxyForThisActivity reads the map;
        // in the other order the list would be asked to remove null.
        proxyList.remove(proxyForThisActivity());
        activityProxyMap.remove(this.hashCode());
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + activityProxyMap.size()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + proxyList.size());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            // The proxy gets the activity and the new configuration.
            RefUtils
                    .getMethod(proxyForThisActivity().getClass(),
                            StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class,
                            Configuration.class)
                    .invoke(proxyForThisActivity(), this, newConfig);
        } catch (Exception e) {
            doFinish();
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Whatever the proxy returns is ignored; super.onKeyDown alone decides whether the key is
        // consumed, and failures are only logged.
        try {
            RefUtils
                    .getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), int.class,
                            KeyEvent.class)
                    .invoke(proxyForThisActivity(), keyCode, event);
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils.getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}),
                    boolean.class).invoke(proxyForThisActivity(), hasFocus);
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }

        // The proxy hears about the focus change before the default handling runs.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A true result lets the default back handling run; false means the proxy consumed the
        // press. With no bound proxy, or if the call throws (including a null result failing the
        // Boolean cast), default handling runs.
        if (proxyForThisActivity() != null) {
            try {
                final boolean result = (Boolean) RefUtils
                        .getMethod(proxyForThisActivity().getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .invoke(proxyForThisActivity());
                if (result) {
                    super.onBackPressed();
                }
                return;
            } catch (Exception e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils
                    .getMethod(proxyForThisActivity().getClass(),
                            StringDecoder.decode(new byte[]{}, new byte[]{}), boolean.class,
                            Configuration.class)
                    .invoke(proxyForThisActivity(), isInMultiWindowMode, newConfig);

        } catch (Throwable e) {
            // Throwable is caught here, so even errors from the lookup are logged and the activity
            // keeps running.
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * One-argument variant: only the multi-window flag is forwarded, and failures are only logged.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            RefUtils
                    .getMethod(proxyForThisActivity().getClass(),
                            StringDecoder.decode(new byte[]{}, new byte[]{}), boolean.class)
                    .invoke(proxyForThisActivity(), isInMultiWindowMode);

        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }
}
