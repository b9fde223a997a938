/*
 * Parses an ad's asset block: a required type string, then four optional JSON arrays whose object
 * entries become AdSlot, AdTag, AdItem and AdMedia objects. The arrays are read in the order
 * slots, tags, items, medias. An exception ends parsing at that point, keeping the entries added
 * so far. The four lists are final and never null, but they are public and mutable.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ap.android.trunk.sdk.StringDecoder;

public final class AdAssets {
    public final List<AdTag> tags = new ArrayList<>();
    public final List<AdItem> items = new ArrayList<>();
    public final List<AdMedia> medias = new ArrayList<>();
    public final List<AdSlot> slots = new ArrayList<>();
    private String adType;

    public AdAssets(JSONObject jsonObject) {
        try {
            // getString throws when the type is missing, so all four lists stay empty.
            this.adType = jsonObject.getString(StringDecoder.decode(new byte[]{0x5E, (byte) 0xBF}, new byte[]{}));
            JSONArray array = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int i;
            // optJSONArray gives null for a missing or non-array key, and that group is skipped.
            if (array != null) {
                for (i = 0; i < array.length(); i++) {
                    // getJSONObject throws on a non-object element, which abandons this array and
                    // every array after it.
                    JSONObject entry = array.getJSONObject(i);
                    if (entry != null) {
                        this.slots.add(new AdSlot(entry));
                    }
                }
            }
            // array and i are reused across the four blocks, each starting again at index 0.
            array = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (array != null) {
                for (i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    if (entry != null) {
                        this.tags.add(new AdTag(entry));
                    }
                }
            }
            array = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (array != null) {
                for (i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    if (entry != null) {
                        this.items.add(new AdItem(entry));
                    }
                }
            }
            array = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (array != null) {
                for (i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    if (entry != null) {
                        this.medias.add(new AdMedia(entry));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAdType() {
        return this.adType;
    }

    private List<AdSlot> getSlots() {
        return this.slots;
    }

    private List<AdTag> getTags() {
        return this.tags;
    }

    private List<AdItem> getItems() {
        return this.items;
    }

    private List<AdMedia> getMedias() {
        return this.medias;
    }
}
