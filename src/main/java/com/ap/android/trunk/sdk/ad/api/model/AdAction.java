/*
 * Parses one ad action from JSON into a numeric type plus landing, download and click URLs. The
 * getters return those URLs with placeholder tokens filled from report params, the current time
 * and the LAN IP address. Parsing stops at the first exception and logs a warning, leaving later
 * fields at their defaults.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.ReportSender.ReportParams;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class AdAction {
	/**
	 * log tag
	 */
	private static final String tag = StringDecoder.decode(new byte[]{},new byte[]{});
	//动作类型
    public int actionType;
    //落地页地址
    private String landingUrl;
    //下载链接
    private String downloadUrl;
    //点击上报的地址
    private String clickUrl;

    public AdAction(JSONObject jsonObject) {
        try {
            // getInt throws when the type is missing or not a number, which skips every URL and
            // leaves them null.
            this.actionType = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.landingUrl = jsonObject.optString(StringDecoder.decode(new byte[]{57, -45, 59, -42, 60, -36, 50, -19, 57, -37, 59, -39}, new byte[]{}));
            this.downloadUrl = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Type 3 actions always get an empty click URL, whatever the JSON holds, so
            // getClickUrl returns it untouched.
            if (this.actionType == 3) {
                this.clickUrl = "";
            } else {
                this.clickUrl = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            LogUtils.w(tag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private int getActionType() {
        return this.actionType;
    }

    /**
     * Only a non-empty URL goes through replaceMacros; otherwise the stored value is returned as
     * is.
     */
    public final String getClickUrl(ReportParams reportParams) {
        if (CoreUtils.isNotEmpty(this.clickUrl)) {
            return replaceMacros(this.clickUrl, reportParams);
        }
        return this.clickUrl;
    }

    public final String getLandingUrl(ReportParams reportParams) {
        if (CoreUtils.isNotEmpty(this.landingUrl)) {
            return replaceMacros(this.landingUrl, reportParams);
        }
        return this.landingUrl;
    }

    public final String getDownloadUrl(ReportParams reportParams) {
        if (CoreUtils.isNotEmpty(this.downloadUrl)) {
            return replaceMacros(this.downloadUrl, reportParams);
        }
        return this.downloadUrl;
    }

    private boolean isTypeThree() {
        return this.actionType == 3;
    }

    /**
     * With report params, four tokens become downX, downY, width and upY. Two more tokens become
     * the current millis and the LAN IP in every case. replaceAll treats each token as a regex.
     */
    private static String replaceMacros(String url, ReportParams reportParams) {
        return (reportParams != null ? url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(reportParams.downX)).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(reportParams.downY)).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(reportParams.width)).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(reportParams.upY)) : url).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + System.currentTimeMillis()).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getLanIpAddress());
    }
}
