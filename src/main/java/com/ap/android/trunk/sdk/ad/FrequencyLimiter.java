/*
 * Counts, per bid id, how many times allowShow is called within a time window taken from an ad
 * strategy, and returns true once that count has reached the strategy's weight. All calls share
 * one static map of records, so the counts last for the life of the class.
 */
package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class FrequencyLimiter {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final int INITIAL_COUNT = 1;
    static final class Record {
        long timestamp;
        int count;

        public Record(long timestamp) {
            this.timestamp = timestamp;
            this.count = 1;
        }
    }

    /**
     * Keyed by bid id; an entry is replaced with a fresh count of one when its window expires.
     */
    private static Map<String, Record> records = new HashMap<>();

    public static boolean allowShow(String bidId, AdSourceManager.AdStrategy strategy) {
        if (strategy == null) {
            return false;
        }
        int weight = strategy.getWeight();
        int limit;
        // -1 means no time limit
        if (strategy.limit == -1) {
            // A limit of -1 becomes 0, which the next check turns into an immediate false.
            limit = 0;
        } else {
            limit = strategy.limit;
        }
        if (weight == 0 || limit == 0) {
            return false;
        }

        // The first call for a bid id only starts its window and returns false.
        if (!records.containsKey(bidId)) {
            records.put(bidId, new Record(System.currentTimeMillis()));
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId + StringDecoder.decode(new byte[]{}, new byte[]{}) + INITIAL_COUNT);
            return false;
        }

        try {
            Record ads = records.get(bidId);
            long elapsed = System.currentTimeMillis() - ads.timestamp;
            // limit is in seconds; with a limit of 30, a record older than 30000 ms is expired.
            boolean expired = elapsed > limit * 1000L;
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId + StringDecoder.decode(new byte[]{}, new byte[]{}) + expired);
            // 校验是否过限制时间
            if (expired) {
                records.put(bidId, new Record(System.currentTimeMillis()));
                LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            } else {
                boolean r = ads.count >= weight;
                LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId + StringDecoder.decode(new byte[]{}, new byte[]{}) + r);
                // With weight 3 and every call inside the window: call one creates count 1, calls
                // two and three raise it to 2 and 3 and return false, and call four onward returns
                // true until the window expires.
                if (ads.count < weight) {
                    ads.count = ads.count + 1;
                    LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ads.count);
                    records.put(bidId, ads);
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
