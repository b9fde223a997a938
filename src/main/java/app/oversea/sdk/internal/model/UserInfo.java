package app.oversea.sdk.internal.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user as the backend answers it, with the session it issued.
 */
public class UserInfo {
    public String userId;
    public String session;
    public String displayName;
    public String email;
    public String photoUrl;
    public long coin;
    public JSONObject product;

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
