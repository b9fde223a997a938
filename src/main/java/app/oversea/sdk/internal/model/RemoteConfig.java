package app.oversea.sdk.internal.model;

import com.alibaba.fastjson.JSON;

/**
 * The backend's remote config: its version and the country IP it saw.
 */
public class RemoteConfig {
    public String version;
    public String ip;

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
