/*
 * Keeps a process-wide map from placement id to a Boolean availability flag, and answers questions
 * about ads from it. markEnabled, markDisabled and AdStateReportCallback write to the map,
 * removeId deletes from it, and the app-kill monitor clears it. isEnabled counts only a stored
 * TRUE as enabled, and shouldReportClick is its negation. isAllowed does not read the map: it
 * checks a handler's context and matches its SDK slot id against fixed per-type slot lists.
 * requestAdStatus posts a first request, and only if that answer has code 200 does it post a
 * second request, whose callback may store FALSE for the placement.
 */
package com.ap.android.trunk.sdk.ad.utils.adcontrol;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.constants.AdConstants;
import com.ap.android.trunk.sdk.core.utils.AppLifecycleTracker;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告可用状态管理器
 * <p>
 * <i>thread safe: false</i>
 */
public final class AdStateManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Slot lists per ad type, chosen in isAllowed; the exclude list of a type is used instead of
     * its own list only for one channel value.
     */
    private static final List<String> interstitialSlots =
            Arrays.asList(AdConstants.formattedX, AdConstants.formattedT);
    private static final List<String> nativeSlots = Arrays.asList(AdConstants.formattedY, AdConstants.formattedA);
    private static final List<String> rewardSlots = Arrays.asList(AdConstants.formattedX);
    private static final List<String> feedSlots = Arrays.asList(AdConstants.formattedX);
    private static final List<String> bannerSlots = Arrays.asList(AdConstants.formattedX);
    private static final List<String> drawSlots = Arrays.asList(AdConstants.formattedY);
    private static final List<String> defaultSlots = Arrays.asList(AdConstants.formattedX, AdConstants.formattedY,
            AdConstants.formattedU);

    /**
     * Package-private so AdStateReportCallback can write to it directly; a missing key and FALSE
     * both read as not enabled.
     */
    static final Map<String, Boolean> statusMap = new HashMap<>();

    public static void registerKillMonitor() {
        AppLifecycleTracker.registerAppKillMonitor(new AppLifecycleTracker.AppKillMonitor() {
            @Override
            public void onAppKill() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Clearing on app kill returns every placement to the unknown state, so no status
                // carries into the next run.
                statusMap.clear();
            }
        });
    }

    /**
     * 键值是否存在
     */
    public static boolean containsId(String key) {
        // A null or empty key returns false without touching the map, so a value stored under an
        // empty key is never reported as present.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return statusMap.containsKey(key);
    }

    /**
     * @param adId 广告位id
     * @return true: placement可用, 否则为false
     */
    public static boolean isEnabled(String adId) {
        Boolean isAvailable;
        try {
            isAvailable = statusMap.get(adId);
        } catch (Exception e) {
            return false;
        }

        // Boolean.TRUE.equals also covers the null returned for an absent key, so only an explicit
        // TRUE gives true.
        return Boolean.TRUE.equals(isAvailable);
    }

    /**
     * 判断当前广告是否鉴权
     *
     * @return 广告位是否可用，true: 允许; false: 不允许
     */
    public static boolean isAllowed(APADIntegrationHandler handler, APAdType apAdType) {
        if (handler == null) {
            return false;
        }

        final APADIntegrationHandler.AdContext adContext = handler.adContext;

        // Authorization is only considered when the context asks for it; with needAuth false the
        // answer is always false.
        if (adContext == null || !adContext.needAuth) {
            return false;
        }

        String appId = adContext.appId;
        String adplacementId = adContext.placementId;
        String adSlot = handler.slotId;

        // All three ids must be non-empty, even though only the SDK slot id is compared below.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adplacementId) || TextUtils.isEmpty(adSlot)) {
            return false;
        }

        List<String> slotIds = null;
        List<String> excludeSlotIds = null;

        // apAdType must be non-null, since switching on a null enum throws NullPointerException.
        // SPLASH sets no exclude list, and types not listed leave slotIds null, which returns
        // false below.
        switch (apAdType) {
            case INTERSTITIAL:
                slotIds = interstitialSlots;
                excludeSlotIds = nativeSlots;
                break;
            case SPLASH:
                slotIds = defaultSlots;
                break;
            case VIDEO:
                slotIds = rewardSlots;
                excludeSlotIds = feedSlots;
                break;
            case BANNER:
                slotIds = bannerSlots;
                excludeSlotIds = drawSlots;
                break;
            default:
                break;
        }

        if (slotIds == null || slotIds.size() == 0) {
            return false;
        }

        String sdkSlotId = adContext.getSdkSlotId();
        String channel = adContext.channel;

        // 指定渠道且有对应列表时，使用该渠道的slot列表
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(channel) && excludeSlotIds != null) {
            return excludeSlotIds.contains(sdkSlotId);
        } else {
            return slotIds.contains(sdkSlotId);
        }
    }

    /**
     * handler and its adContext must be non-null, since both are dereferenced without checks,
     * unlike in isAllowed.
     */
    public static void requestAdStatus(APADIntegrationHandler handler) {
        final String mediaAppId = handler.adContext.appId;
        final String adplacementId = handler.adContext.placementId;
        final String adSlot = handler.slotId;

        LogUtils.d(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adSlot, mediaAppId, adplacementId));

        CoreUtils.postRequest(StringDecoder.decode(new byte[]{}, new byte[]{}),
                CoreUtils.buildMap(new String[]{}, new Object[]{adSlot, mediaAppId, adplacementId}),
                new MapHttpCallback() {
                    @Override
                    public void success(Map<String, Object> response) {
                        try {
                            int code = MapUtils.getInt(response, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Any code other than 200 is only logged and sends no follow-up, so
                            // the placement's stored status stays as it was.
                            if (code != 200) {
                                LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        StringDecoder.decode(new byte[]{39, -29, 59, -6, 119, -16, 54, -1, 59, -13,
                                                51, -70, 119, -11, 56, -14, 50, -74, 109, -74}, new byte[]{}) + code);
                            } else {
                                // The follow-up request carries the same three ids, and its
                                // response is applied to this placement only.
                                sendStatusRequest(adSlot, mediaAppId, adplacementId);
                            }
                        } catch (Exception e) {
                            // Parsing errors in the response are logged and swallowed, so no
                            // exception reaches the HTTP layer.
                            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                        }
                    }

                    @Override
                    public void fail(int httpCode, String msg) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(StringDecoder.decode(
                                new byte[]{}, new byte[]{}), httpCode, msg));
                    }

                    // Cancel and the before/after hooks need no action here.
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void before() {
                    }

                    @Override
                    public void after() {
                    }
                });
    }

    /**
     * A click on the placement is reported unless it is marked as a click by mistake.
     */
    public static boolean shouldReportClick(String placementId) {
        // Returns true for any placement without a stored TRUE. An unknown id gives true, and
        // after markEnabled on that id it gives false.
        return !isEnabled(placementId);
    }

    public static void removeId(String key) {
        try {
            Map<String, Boolean> map = statusMap;
            // The presence check is logged before removal, and a missing key just skips the
            // remove.
            boolean isContains = map.containsKey(key);
            LogUtils.d(TAG,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + key
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + isContains);
            if (isContains) {
                map.remove(key);
            }
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * 标记可用
     *
     * @param key placement
     */
    public static void markEnabled(String key) {
        try {
            // Overwrites any earlier value, so the most recent of markEnabled, markDisabled and
            // the report callback wins.
            statusMap.put(key, Boolean.TRUE);
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * 将状态标记为不可用
     *
     * @param adPlacementId 广告位
     */
    public static void markDisabled(String adPlacementId) {
        try {
            // Stores an explicit FALSE rather than removing the key, so containsId still returns
            // true afterwards.
            statusMap.put(adPlacementId, Boolean.FALSE);
        } catch (Exception e) {
            // no-op
        }
    }

    private static void sendStatusRequest(String slotId, String appId, String placementId) {
        // The callback is built with the placement id so that its asynchronous result is written
        // under the id that started the request; the fourth value sent is an empty JSONObject.
        CoreUtils.postRequest(StringDecoder.decode(new byte[]{}, new byte[]{}),
                CoreUtils.buildMap(new String[]{}, new Object[]{slotId, appId, placementId, new JSONObject()}),
                new AdStateReportCallback(placementId));
    }
}
