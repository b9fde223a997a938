/*
 * Turns one ad's JSON object into an ad id, a nested set of video tracking URL lists and ten
 * further URL lists, each read under a key decoded by StringDecoder. All work happens in the
 * constructor, inside one try block. The id and the tracking object are read first with org.json's
 * throwing getters, then each list in turn. The first failure is printed and ends parsing, so
 * every field not yet reached keeps its initial value. The private getters and setters only hand
 * out or swap the stored references.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 从JSON中解析出的广告ID及各类链接列表
 */
public final class AdConfig {
    /**
     * Null until the constructor reads it, and it stays null when the id key is missing or not a
     * string, because getString throws and parsing stops there.
     */
    private String adId;
    private List<String> clickUrls = new ArrayList<>();
    private List<String> closeUrls = new ArrayList<>();
    private List<String> showUrls = new ArrayList<>();
    private List<String> downloadUrls = new ArrayList<>();
    private List<String> installUrls = new ArrayList<>();
    private List<String> deepLinkUrls = new ArrayList<>();
    private List<String> loadUrls = new ArrayList<>();
    private List<String> errorUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    /**
     * Null when the tracking object is missing or its parsing throws. The URL lists instead start
     * as empty lists, so a failed parse leaves them empty rather than null.
     */
    private TrackingUrls tracking;
    private List<String> dismissUrls = new ArrayList<>();

    public AdConfig(JSONObject json) {
        // Order matters here because the two throwing reads come first. If either fails, none of
        // the list fields is assigned: a JSON with no tracking object still yields adId but leaves
        // all ten lists empty.
        try {
            adId = json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            tracking = new TrackingUrls(json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Each read replaces the field's initial empty list with whatever
            // JsonUtils.getStringList returns for its key.
            clickUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            closeUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            showUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.downloadUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            installUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            deepLinkUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            errorUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            videoUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
            dismissUrls = JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // The exception is only printed, so the caller gets a half-filled object with no sign
            // that parsing failed.
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class tied to an AdConfig; it holds the six progress lists of the tracking
     * object: start, midpoint, first quartile, third quartile, complete and skip.
     */
    final class TrackingUrls {
        private List<String> startUrls = new ArrayList<>();
        private List<String> midpointUrls = new ArrayList<>();
        private List<String> firstQuartileUrls = new ArrayList<>();
        private List<String> thirdQuartileUrls = new ArrayList<>();
        private List<String> completeUrls = new ArrayList<>();
        private List<String> skipUrls = new ArrayList<>();

        /**
         * Unlike the outer constructor, this one has no try block, so any exception leaves it and
         * reaches AdConfig's catch, and tracking stays null. Each read appends the returned items
         * to the field's own list instead of keeping the returned list.
         */
        public TrackingUrls(JSONObject json) {
            this.startUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.midpointUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.firstQuartileUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.thirdQuartileUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.completeUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.skipUrls.addAll(JsonUtils.getStringList(json, StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        /**
         * The getters return the live lists, so changes made through them show up in this object.
         */
        private List<String> getStartUrls() {
            return this.startUrls;
        }

        private List<String> getMidpointUrls() {
            return this.midpointUrls;
        }

        private List<String> getFirstQuartileUrls() {
            return this.firstQuartileUrls;
        }

        private List<String> getThirdQuartileUrls() {
            return this.thirdQuartileUrls;
        }

        private List<String> getCompleteUrls() {
            return this.completeUrls;
        }

        private List<String> getSkipUrls() {
            return this.skipUrls;
        }
    }

    /**
     * Accessors return and replace the stored references as they are, with no copying and no null
     * checks; a setter accepts null.
     */
    private String getAdId() {
        return this.adId;
    }

    private void setAdId(String adId) {
        this.adId = adId;
    }

    private List<String> getClickUrls() {
        return this.clickUrls;
    }

    private void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    private List<String> getCloseUrls() {
        return this.closeUrls;
    }

    private void setCloseUrls(List<String> closeUrls) {
        this.closeUrls = closeUrls;
    }

    private List<String> getShowUrls() {
        return this.showUrls;
    }

    private void setShowUrls(List<String> showUrls) {
        this.showUrls = showUrls;
    }

    private List<String> getDownloadUrls() {
        return this.downloadUrls;
    }

    private void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    private List<String> getInstallUrls() {
        return this.installUrls;
    }

    private void setInstallUrls(List<String> installUrls) {
        this.installUrls = installUrls;
    }

    private List<String> getDeepLinkUrls() {
        return this.deepLinkUrls;
    }

    private void setDeepLinkUrls(List<String> deepLinkUrls) {
        this.deepLinkUrls = deepLinkUrls;
    }

    private List<String> getLoadUrls() {
        return this.loadUrls;
    }

    private void setLoadUrls(List<String> loadUrls) {
        this.loadUrls = loadUrls;
    }

    private List<String> getErrorUrls() {
        return this.errorUrls;
    }

    private void setErrorUrls(List<String> errorUrls) {
        this.errorUrls = errorUrls;
    }

    private List<String> getVideoUrls() {
        return this.videoUrls;
    }

    private void setVideoUrls(List<String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    private List<String> getDismissUrls() {
        return this.dismissUrls;
    }

    private void setDismissUrls(List<String> dismissUrls) {
        this.dismissUrls = dismissUrls;
    }

    /**
     * Replacing tracking swaps the whole nested object and leaves the outer lists untouched.
     */
    private TrackingUrls getTracking() {
        return this.tracking;
    }

    private void setTracking(TrackingUrls tracking) {
        this.tracking = tracking;
    }
}
