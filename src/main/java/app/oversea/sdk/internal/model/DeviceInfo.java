package app.oversea.sdk.internal.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The device and app facts sent with every request. It travels as JSON text.
 */
public class DeviceInfo {
    public String pkgName;
    public String versionName;
    public String ycId;
    public String sdkVersion;
    public String osVersion;
    public String brand;
    public String androidId;
    public String model;
    public String manufacturer;
    public String timezone;
    public String country;
    public String lang;
    public String appName;
    public String source;
    public Long installTime;
    public String networkType;
    public String carrier;
    public String ipAddress;
    public String cpuAbi;
    public Long memory;
    /**
     * "yes" on a rooted device, else "no".
     */
    public String rooted;

    public JSONObject toJson() {
        return (JSONObject) JSON.toJSON(this);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
