/*
 * Builds a priority-ordered list of ad integration handlers from a configuration map and answers
 * readiness questions over that list. Loading a config reads a nested strategy map into an
 * AdStrategy, draws a fresh random request id, and then turns each integration entry into an
 * APADIntegrationHandler that receives both values. The handler list is the shared state:
 * replaceHandler, refreshHandlers and destroyAll lock on it while they swap or destroy entries.
 * Readiness queries walk the list in ascending priority, so the first ready handler found is the
 * one used.
 */
package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AdSourceManager {
    /**
     * Raw configuration this manager was built from; it stays null when the constructor gets a
     * null map.
     */
    public Map<String, Object> config;
    /**
     * Stays null when the nested strategy map is missing or empty, and then each handler receives
     * a null strategy.
     */
    public AdStrategy strategy;

    /**
     * buildHandlers compares each integration's type value with this constant; entries that match
     * get the manager-level ad type copied in.
     */
    public static final String TYPE_NONE = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String TAG = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Regenerated on every config load and shared by all handlers built from that load.
     */
    private String requestId;

    /**
     * Holds pacing numbers and nested option maps; the getters map a stored -1 to a default, 0 in
     * most cases.
     */
    public final static class AdStrategy {
        int interval;
        int weight;
        int limit;
        int rank;
        Map<String, Object> adType;
        Map<String, Object> appInfo;
        Map<String, Object> options;
        public Map<String, Object> settings;
        public Map<String, Object> extras;

        public AdStrategy(int interval, Map<String, Object> options, Map<String, Object> settings,
                          int limit, int weight, Map<String, Object> extras) {
            this.interval = interval;
            this.options = options;
            this.settings = settings;
            this.limit = limit;
            this.weight = weight;
            this.extras = extras;
            // appInfo, rank and adType are read only from a non-empty options map; otherwise
            // appInfo and adType stay null and rank stays 0.
            if (CoreUtils.isNotEmpty(options)) {
                this.appInfo = (Map<String, Object>) options.get(StringDecoder.decode(new byte[0], new byte[0]));
                this.rank = MapUtils.getInt(options, StringDecoder.decode(new byte[0], new byte[0]));
                this.adType = (Map<String, Object>) options.get(StringDecoder.decode(new byte[0], new byte[0]));
            }
        }

        /**
         * Reads the same six values, under the same keys, that the manager's constructor reads
         * from its strategy map.
         */
        private static AdStrategy parseStrategy(Map<String, Object> config) {
            int interval = MapUtils.getInt(config, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> options = (Map<String, Object>) MapUtils.getObject(config, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> settings = (Map<String, Object>) MapUtils.getObject(config, StringDecoder.decode(new byte[0], new byte[0]));
            int limit = MapUtils.getInt(config, StringDecoder.decode(new byte[0], new byte[0]));
            int weight = MapUtils.getInt(config, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> extras = (Map<String, Object>) MapUtils.getObject(config, StringDecoder.decode(new byte[0], new byte[0]));

            return new AdStrategy(interval, options, settings, limit, weight, extras);
        }

        private int getMaxCount() {
            return MapUtils.getInt(settings, StringDecoder.decode(new byte[0], new byte[0]));
        }

        private int getMinCount() {
            int minCount = MapUtils.getInt(settings, StringDecoder.decode(new byte[0], new byte[0]));
            // Only -1 is replaced by 0; other values, including other negatives, pass through
            // unchanged.
            return minCount != -1 ? minCount : 0;
        }

        public final int getInterval() {
            return this.interval != -1 ? interval : 0;
        }

        private int getLimit() {
            return this.limit != -1 ? limit : 0;
        }

        public final int getWeight() {
            return this.weight != -1 ? weight : 0;
        }

        public final String getAppId() {
            return MapUtils.getString(appInfo, StringDecoder.decode(new byte[0], new byte[0]));
        }

        public final int getBidFloor() {
            return MapUtils.getInt(appInfo, StringDecoder.decode(new byte[0], new byte[0]));
        }

        public final int getMaxSize() {
            // Clamps to at least 100: a stored 80 gives 100, while 250 gives 250.
            return Math.max(100, MapUtils.getInt(appInfo, StringDecoder.decode(new byte[0], new byte[0])));
        }

        public final int getAdType() {
            try {
                // The unboxing cast throws NullPointerException on a null map or a missing key,
                // and ClassCastException on a non-Integer value; both fall through to 1.
                return (int) adType.get(StringDecoder.decode(new byte[0], new byte[0]));
            } catch (Exception e) {

            }
            return 1;
        }

        // Falls back to a default ratio that depends on the ad type
        public final double getRatio() {
            try {
                Object ratio = adType.get(StringDecoder.decode(new byte[0], new byte[0]));
                // An Integer ratio is widened to double; any other value must be a Double, or the
                // cast throws and the fallback applies.
                if (ratio instanceof Integer) {
                    return (double) ((int) ratio);
                } else {
                    return (double) ratio;
                }
            } catch (Exception e) {

            }
            // For example, ad type 2 gives 8.0 and any other type gives 1.5.
            return getAdType() == 2 ? 8.00 : 1.50;
        }

        public final int getFormat() {
            try {
                return (int) adType.get(StringDecoder.decode(new byte[0], new byte[0]));
            } catch (Exception e) {

            }
            return 1;
        }

        /**
         * When the adType map is absent, getAdType falls back to 1, so this returns false.
         */
        public final boolean hasCustomType() {
            return getAdType() != 1;
        }

        public final int getMinVersion() {
            // Stored -1 becomes 1, but an empty options map leaves rank at 0, and 0 is returned as
            // is.
            return this.rank != -1 ? rank : 1;
        }

        public final boolean isActive() {
            // An interval of -1 maps to 0, so such a strategy counts as inactive.
            return getInterval() > 0;
        }

        private Map<String, Object> getExtras() {
            return extras;
        }
    }

    public AdSourceManager(Map<String, Object> config) {
        // With a null map, config, strategy and requestId stay null and handlers stays the empty
        // list set by its field initialiser.
        if (config == null) return;
        this.config = config;
        this.requestId = UUID.randomUUID().toString();
        Map<String, Object> strategy = (Map<String, Object>) this.config.get(StringDecoder.decode(new byte[0], new byte[0]));
        if (!CoreUtils.isEmpty(strategy)) {
            int interval = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> options = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> settings = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            int limit = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            int weight = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> extras = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));

            this.strategy = new AdStrategy(interval, options, settings, limit, weight, extras);
        }
        // Must run after requestId and strategy are set, because every handler is constructed with
        // both.
        buildHandlers();
    }

    public static AdSourceManager fromJsonString(String config) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[0], new byte[0]) + config);
        // The config store is loaded before the lookup; when findItem yields null, fromMap returns
        // null instead of a manager.
        AdConfig.load();
        return fromMap(AdConfig.findItem(config));
    }

    public static AdSourceManager fromMap(Map<String, Object> config) {
        if (config == null) return null;

        AdSourceManager manager = new AdSourceManager(config);

        return manager;
    }

    /**
     * Starts as an empty synchronized list; buildHandlers replaces it with the list it builds.
     */
    public List<APADIntegrationHandler> handlers = Collections.synchronizedList(new ArrayList<>());

    private final static void sortHandlers(List<APADIntegrationHandler> handlers) {
        if (handlers == null) {
            return;
        }

        Collections.sort(handlers, PRIORITY_COMPARATOR);
    }

    private static final Comparator<APADIntegrationHandler> PRIORITY_COMPARATOR = new Comparator<APADIntegrationHandler>() {
        @Override
        public int compare(APADIntegrationHandler left, APADIntegrationHandler right) {
            // Ascending order: handlers with priorities 3 and 1 end up ordered 1, then 3.
            return left.adConfig.priority - right.adConfig.priority;
        }
    };

    /**
     * Repeats the constructor's steps on a new map; when the new strategy map is empty, the
     * previous strategy is kept and passed to the rebuilt handlers.
     */
    private void updateConfig(Map<String, Object> config) {
        if (config == null) return;
        this.config = config;
        this.requestId = UUID.randomUUID().toString();
        Map<String, Object> strategy = (Map<String, Object>) this.config.get(StringDecoder.decode(new byte[0], new byte[0]));
        if (!CoreUtils.isEmpty(strategy)) {
            int interval = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> options = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> settings = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            int limit = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            int weight = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
            Map<String, Object> extras = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));

            this.strategy = new AdStrategy(interval, options, settings, limit, weight, extras);
        }
        buildHandlers();
    }

    @SuppressWarnings("unchecked")
    private void loadStrategy() {
        Map<String, Object> strategy = (Map<String, Object>) this.config.get(StringDecoder.decode(new byte[0], new byte[0]));
        // An empty strategy map leaves any earlier strategy in place.
        if (CoreUtils.isEmpty(strategy)) return;

        int interval = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
        Map<String, Object> options = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
        Map<String, Object> settings = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));
        int limit = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
        int weight = MapUtils.getInt(strategy, StringDecoder.decode(new byte[0], new byte[0]));
        Map<String, Object> extras = (Map<String, Object>) MapUtils.getObject(strategy, StringDecoder.decode(new byte[0], new byte[0]));

        this.strategy = new AdStrategy(interval, options, settings, limit, weight, extras);
    }

    @SuppressWarnings("unchecked")
    private void buildHandlers() {
        try {
            List<APADIntegrationHandler> handlers = new ArrayList<>();
            // A missing or wrongly typed integration list throws here, the catch below logs it,
            // and the previous handlers are kept.
            for (HashMap<String, Object> integration : (ArrayList<HashMap<String, Object>>) config.get(StringDecoder.decode(new byte[0], new byte[0]))) {
                // adType and adUnitId come from the manager-level config, so every integration
                // gets the same values.
                String adType = (String) config.get(StringDecoder.decode(new byte[0], new byte[0]));
                if (TYPE_NONE.equals(integration.get(StringDecoder.decode(new byte[0], new byte[0])))) {
                    // Writes into the integration map taken from config itself, so the shared
                    // config is changed in place.
                    integration.put(StringDecoder.decode(new byte[0], new byte[0]), adType);
                }
                String adUnitId = (String) config.get(StringDecoder.decode(new byte[0], new byte[0]));
                APADIntegrationHandler handler = new APADIntegrationHandler(requestId, adType, adUnitId, integration, strategy);
                handlers.add(handler);
            }
            // Sorting before the assignment means the field is only ever set to an already ordered
            // list.
            sortHandlers(handlers);
            this.handlers = handlers;
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[0], new byte[0]), e);
        }
    }

    public final boolean isEnabled() {
        try {
            // Only an Integer equal to 1 enables; a missing or non-Integer value throws and yields
            // false.
            if (1 == (int) config.get(StringDecoder.decode(new byte[0], new byte[0]))) return true;
        } catch (Exception e) {
        }
        return false;
    }

    public final String getStatusText() {
        try {
            // A missing key returns null here, because casting null succeeds; only a non-String
            // value reaches the "" fallback.
            return (String) config.get(StringDecoder.decode(new byte[0], new byte[0]));
        } catch (Exception e) {
        }
        return "";
    }

    public final boolean isReady() {
        // Scans in priority order. A handler without wrapAd ends the scan with false, and the
        // first ready handler gives true. FAILED, LOADING and TIMEOUT defer to the next handler,
        // while any other state ends the scan with false. For example, [FAILED, ready] gives true.
        for (APADIntegrationHandler handler : handlers) {
            if (handler.wrapAd == null) return false;
            if (handler.isReady()) return true;
            if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.FAILED ||
                    handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADING ||
                    handler.loadState == APADIntegrationHandler.APIntegrationLoadState.TIMEOUT) {
                continue;
            }
            return false;
        }
        return false;
    }

    public final int getTimeout() {
        try {
            // Falls back to 3000 when config is null, when the key is missing (null unboxing) or
            // when the value is not an Integer.
            if (null != config)
                return (int) config.get(StringDecoder.decode(new byte[0], new byte[0]));
        } catch (Exception e) {
        }
        return 3000;
    }

    public final APADIntegrationHandler getReadyHandler() {
        for (APADIntegrationHandler handler : handlers) {
            // Unlike isReady, a handler without wrapAd is skipped here rather than ending the
            // search.
            if (handler.wrapAd == null) continue;
            if (handler.isReady()) return handler;
        }
        return null;
    }


    public final void replaceHandler(APADIntegrationHandler handler, String adUnitId) {
        synchronized (handlers) {
            if (handlers == null || handler == null) return;
            // The old instance is swapped for a fresh one bound to adUnitId, then the list is
            // re-sorted so priority order holds.
            handlers.remove(handler);
            handlers.add(handler.recreate(adUnitId));
            sortHandlers(handlers);
        }
    }

    public final void refreshHandlers(String adUnitId) {
        // Changes are gathered first because changing the list while iterating it would throw
        // ConcurrentModificationException.
        Set<APADIntegrationHandler> removes = new HashSet<>();
        Set<APADIntegrationHandler> adds = new HashSet<>();
        synchronized (handlers) {
            if (null != this.handlers) {
                for (APADIntegrationHandler handler : this.handlers) {
                    // Handlers still loading are left in place; every other handler is replaced by
                    // a recreated one.
                    if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADING) continue;
                    removes.add(handler);
                    adds.add(handler.recreate(adUnitId));
                }
                this.handlers.removeAll(removes);
                this.handlers.addAll(adds);
                sortHandlers(handlers);
            }
        }
    }

    private List<APADIntegrationHandler> getLoadedHandlers() {
        List<APADIntegrationHandler> results = new ArrayList<>();

        for (APADIntegrationHandler handler : handlers) {
            if (handler.wrapAd == null) continue;
            // Keeps only handlers that have a wrapped ad and are in the LOADED state, in priority
            // order.
            if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADED) results.add(handler);
        }

        return results;
    }


    private AdStrategy getStrategy() {
        return strategy;
    }

    public final void destroyAll() {
        synchronized (handlers) {
            if (handlers != null && handlers.size() > 0)
                for (APADIntegrationHandler handler : handlers) {
                    // Each destroy is guarded on its own, so one that throws does not stop the
                    // rest; the list itself is not cleared.
                    try {
                        if (handler != null && handler.wrapAd != null)
                            handler.wrapAd.destroy();
                    } catch (Throwable r) {
                        LogUtils.i(TAG, StringDecoder.decode(new byte[0], new byte[0]));
                    }
                }
        }
    }
}
