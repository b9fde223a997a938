/*
 * A data holder turned into JSON text by toString. Its first fields follow DeviceInfo, with
 * installTime as text and configVersion added, and its lists hold text lines for ad caches, show
 * and click counts, extras and warnings.
 */
package app.oversea.sdk.internal.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of getOther("stat"): device facts, the ad caches and the show and click counts.
 */
public class StatsInfo {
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
    public String installTime;
    public String networkType;
    public String carrier;
    public String ipAddress;
    public String cpuAbi;
    public Long memory;
    public String configVersion;

    /**
     * Lists start empty rather than null, so producers can add to them directly and an unused list
     * serializes as an empty array.
     */
    public List<String> extras = new ArrayList<>();
    public List<String> loadedSources = new ArrayList<>();
    public List<String> appOpenSources = new ArrayList<>();
    public List<String> interSources = new ArrayList<>();
    public List<String> rewardSources = new ArrayList<>();
    public List<String> showCounts = new ArrayList<>();
    public List<String> clickCounts = new ArrayList<>();
    public List<String> warnings = new ArrayList<>();

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
