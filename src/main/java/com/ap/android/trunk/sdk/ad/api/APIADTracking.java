/*
 * Parses the tracking part of an API ad's reply into a URL list per event and a map of video
 * progress URLs. parse is given the tracking JSON object; getTrackingUrls then returns one event's
 * list, or null when the reply had no array for that event. progressUrls maps each progress key,
 * parsed as an integer, to its raw JSONArray.
 */
package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The tracking URLs an API ad's answer names for each of its events, and those of its video's progress.
 */
public final class APIADTracking {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The tracked events; each reads its URLs under its own key of the answer.
     */
    public enum API_TRACK_EVENT {
        SUCCESS, FAILED, c, d, e, f, g, i, j, k, l, m, n, o, p;

        final String key = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static final class TrackingUrlsBean {
        public final List<String> urls = new ArrayList<>();
    }

    /**
     * Holds entries only for events whose array was present; a later parse replaces the lists of
     * events found again and keeps the rest.
     */
    private final HashMap<API_TRACK_EVENT, TrackingUrlsBean> trackingUrls = new HashMap<>();
    public final HashMap<Integer, Object> progressUrls = new HashMap<>();

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        for (API_TRACK_EVENT event : API_TRACK_EVENT.values()) {
            JSONArray array = json.optJSONArray(event.key);
            if (array == null) {
                continue;
            }
            TrackingUrlsBean bean = new TrackingUrlsBean();
            // Empty entries are skipped, so an event's list can be present yet empty.
            for (int index = 0; index < array.length(); index++) {
                String url = array.optString(index);
                if (url != null && url.length() > 0) {
                    bean.urls.add(url);
                }
            }
            trackingUrls.put(event, bean);
        }
        JSONObject progress = json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (progress != null) {
            Iterator<String> keys = progress.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // A key that is not an integer, or whose value is not an array, is logged and
                    // skipped while the other keys still parse; the key "25" is stored under 25.
                    progressUrls.put(Integer.parseInt(key), progress.getJSONArray(key));
                } catch (Exception ex) {
                    LogUtils.w(TAG, key, ex);
                }
            }
        }
    }

    public TrackingUrlsBean getTrackingUrls(API_TRACK_EVENT event) {
        return trackingUrls.get(event);
    }
}
