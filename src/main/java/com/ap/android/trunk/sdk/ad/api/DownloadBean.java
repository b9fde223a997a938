/*
 * Parses a JSON reply into a status code and a nested data entry that has a name and a URL.
 * isSuccess treats only a code of 0 as success.
 */
package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 下载 bean
 */

public final class DownloadBean {
    /**
     * The default of -1 means a bean that was never filled in never counts as a success.
     */
    private int code = -1;
    private DataBean data;

    /**
     * The nested data object is read first, so a reply without it fails before any field is set.
     * Malformed JSON or any missing key goes to handleExceptions and returns null, never a partly
     * filled bean.
     */
    private static DownloadBean parse(String json) {
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONObject dataJson = rootJson.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            DownloadBean downloadBean = new DownloadBean();
            DataBean dataBean = new DataBean();
            downloadBean.data = dataBean;
            downloadBean.code = rootJson.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            dataBean.name = dataJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            dataBean.url = dataJson.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return downloadBean;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
            return null;
        }
    }

    private boolean isSuccess() {
        return this.code == 0;
    }

    private DataBean getData() {
        return this.data;
    }

    public static class DataBean implements Serializable {

        private String name;
        private String url;

        private String getUrl() {
            return this.url;
        }

        private String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            // Joins the decoded labels with the url and the name, each value followed by a quote,
            // and ends with a closing brace.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url + '\'' + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.name + '\'' + '}';
        }
    }
}
