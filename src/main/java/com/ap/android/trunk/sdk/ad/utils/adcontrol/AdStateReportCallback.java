/*
 * Handles the follow-up status response for a single placement. It reads a nested data map and
 * requires its status string to equal an expected value. It then walks the entry list, and at the
 * first entry whose flag is 1 it stores FALSE for the placement in AdStateManager.statusMap and
 * stops. A missing key or a value of the wrong type throws inside the try block and is logged,
 * leaving the map untouched.
 */
package com.ap.android.trunk.sdk.ad.utils.adcontrol;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import java.util.List;
import java.util.Map;

final class AdStateReportCallback implements MapHttpCallback {

    /**
     * Captured at construction, because the response itself is not used to pick which placement to
     * update.
     */
    final String placementId;

    AdStateReportCallback(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void success(Map<String, Object> response) {
        try {
            Map<String, Object> data = (Map<String, Object>) response.get(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            String status = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null status throws here and is caught below, so the call ends the same way as with
            // a mismatching status: nothing is stored.
            if (!status.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return;
            }
            List<Map<String, Object>> entries = (List<Map<String, Object>>) data.get(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            // Entries that lack the flag key are skipped, not treated as flag 0.
            for (Map<String, Object> entry : entries) {
                if (!entry.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                // The cast unboxes an Integer; a Long or Double value throws ClassCastException,
                // which the outer catch logs.
                int flag = (int) entry.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (flag == 1) {
                    LogUtils.d(StringDecoder.decode(new byte[]{-62, -126, -9, -120, -11, -128, -9, -114, -15, -84,
                                    -30, -113, -30, -122, -26, -109}, new byte[]{}),
                            StringDecoder.decode(new byte[]{41, 89, 42, 68, 121, 95, 44, 79, 58, 73, 42, 95, 117, 12,
                                    41, 64, 56, 79, 60, 65, 60, 66, 45, 101, 61, 12, 99, 12}, new byte[]{})
                                    + placementId);
                    // Only FALSE is ever written here. If no entry has flag 1, any earlier value,
                    // including TRUE, is kept.
                    AdStateManager.statusMap.put(placementId, Boolean.FALSE);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(
                    new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    public void fail(int httpCode, String msg) {
        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(StringDecoder.decode(
                new byte[]{}, new byte[]{}), httpCode, msg));
    }

    @Override
    public void cancel() {
    }

    @Override
    public void before() {
    }

    @Override
    public void after() {
    }
}
