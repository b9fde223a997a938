package app.oversea.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The remote config with the milestone rules ("arpu=1.0", "coin=100") and each network's
 * settings, keyed by network ("max", "topon", "iron" or a TopOn sub-network).
 */
public class RemoteConfig extends app.oversea.sdk.internal.model.RemoteConfig {
    public String ruleA;
    public String ruleB;
    public JSONObject networkConfig;
}
