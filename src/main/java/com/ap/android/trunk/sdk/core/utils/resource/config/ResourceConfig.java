package com.ap.android.trunk.sdk.core.utils.resource.config;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class ResourceConfig {
    public String md5;
    public String name;
    public String url;

    private String extra;

    private ResourceConfig(String str, String str2, String str3) {
        this(str, str2, str3, "");
    }

    public ResourceConfig() {
    }

    public ResourceConfig(String str, String str2, String str3, String str4) {
        this.name = str;
        this.url = str2;
        this.md5 = str3;
        this.extra = str4;
    }

    public static ResourceConfig fromJson(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            String name = obj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String url = obj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String md5 = obj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String extra = obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (CoreUtils.isEmpty(name) || CoreUtils.isEmpty(url) || CoreUtils.isEmpty(md5)) {
                return null;
            }
            return new ResourceConfig(name, url, md5, extra);

        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return null;
    }

    private  String getName() {
        return this.name;
    }

    private String getUrl() {
        return this.url;
    }

    private String getMd5() {
        return this.md5;
    }

    private String getExtra() {
        return this.extra;
    }

    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.name);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.url);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.md5);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.extra);
            return obj.toString();
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ResourceConfig resourceConfig = (ResourceConfig) obj;
        if (this.name.equals(resourceConfig.name) && this.url.equals(resourceConfig.url) && this.md5.equals(resourceConfig.md5) && this.extra.equals(resourceConfig.extra)) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.name + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.md5 + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.extra + '\'' + '}';
    }
}
