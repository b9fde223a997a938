/*
 * Describes one downloadable resource by name, URL, MD5 and an extra string, converted to and from
 * a JSON object whose keys are decoded strings. fromJson rejects input that lacks any of the first
 * three values, and equals compares all four fields.
 */
package com.ap.android.trunk.sdk.core.utils.resource.config;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class ResourceConfig {
    public String md5;
    public String name;
    public String url;

    /**
     * Set to "" by the three-argument constructor, left null by the no-argument one, and filled by
     * optString in fromJson.
     */
    private String extra;

    private ResourceConfig(String name, String url, String md5) {
        this(name, url, md5, "");
    }

    public ResourceConfig() {
    }

    public ResourceConfig(String name, String url, String md5, String extra) {
        this.name = name;
        this.url = url;
        this.md5 = md5;
        this.extra = extra;
    }

    /**
     * getString throws for a missing key, which is logged and gives null, and empty values for the
     * first three keys also give null. optString returns "" for an absent extra key. For example,
     * JSON with name, url and md5 but no extra yields a config whose extra is "".
     */
    public static ResourceConfig fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String name = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String url = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String md5 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String extra = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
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

    /**
     * JSONObject.put removes the key when the value is null, so null fields are left out of the
     * output; any exception returns null.
     */
    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.name);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.url);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.md5);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.extra);
            return jsonObject.toString();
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
        // All four fields must match by String.equals, so values that differ only in case or
        // whitespace are unequal.
        if (this.name.equals(resourceConfig.name) && this.url.equals(resourceConfig.url) && this.md5.equals(resourceConfig.md5) && this.extra.equals(resourceConfig.extra)) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        // Joins decoded labels with each field wrapped in single quotes and ends with a closing
        // brace; null fields print as "null".
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.name + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.md5 + '\''
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.extra + '\'' + '}';
    }
}
