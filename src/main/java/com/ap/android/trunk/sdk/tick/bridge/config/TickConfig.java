/*
 * Builds one process-wide configuration object from the SDK's shared config reader and offers
 * typed reads on it. getInstance calls loadConfig once, under the class lock, and caches the
 * resulting TickConfig. A failed load is logged and replaced by an empty JSONObject, so the
 * getters then fall back to their defaults. loadConfig takes a nested section of the reader's
 * config object, walks each settings item's rule array, sends each rule to one of five builders by
 * its type and name, and puts the five collected arrays into that section. The other methods read
 * flags, counts, arrays and first-element fields from the stored object, and most of them return a
 * fixed default on any exception.
 */
package com.ap.android.trunk.sdk.tick.bridge.config;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps one JSONObject, and the static field holds the shared instance that
 * getInstance returns.
 */
public final class TickConfig {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set once by getInstance and never cleared in this class, so config changes made after the
     * first call are not reloaded.
     */
    private static TickConfig instance;
    /**
     * Public and not final, so callers can replace it; every getter reads it through getConfig at
     * call time and sees the current value.
     */
    public JSONObject config;

    /**
     * Stores the reference as given; a null object makes most getters reach their catch branch and
     * return their default.
     */
    public TickConfig(JSONObject object) {
        this.config = object;
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance; later calls
     * return the cached one without loading again.
     */
    public static synchronized TickConfig getInstance() {
        TickConfig cached = instance;
        if (cached != null) {
            return cached;
        }
        JSONObject result;
        try {
            // Any exception from loading, runtime ones included, leads to an empty object; the
            // instance is still cached, so loading is not retried.
            result = loadConfig();
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            result = new JSONObject();
        }
        TickConfig created = new TickConfig(result);
        instance = created;
        return created;
    }

    /**
     * Returns the section object with five arrays added, one per builder, or an empty object when
     * the reader or its config object is absent.
     */
    private static JSONObject loadConfig() {
        ConfigReader configReader = APConfigManager.getInstance().getConfigReader();
        // With no reader or no config object there is nothing to parse, so an empty object is
        // returned and the getters use their defaults.
        if (configReader == null || configReader.getConfigObject() == null) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return new JSONObject();
        }
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + configReader.getConfigObject());
        // Two nested lookups pick the object that becomes the result; the collected arrays are
        // later put into this same object.
        JSONObject section = configReader.getConfigObject().optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject result = section.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Read once and passed to every type-two builder, so all type-two entries carry the same
        // section string.
        String sectionString = configReader.getSectionString();
        try {
            // Any exception inside this try skips all five puts below, so result comes back as
            // read, without any of the collected arrays.
            JSONArray settingsItems = configReader.getSettingsItems();
            // One accumulator per builder; an entry is added only when its builder returns
            // non-null.
            JSONArray typeOneEntries = new JSONArray();
            JSONArray typeTwoEntries = new JSONArray();
            JSONArray mergedEntries = new JSONArray();
            JSONArray basicEntries = new JSONArray();
            JSONArray reportEntries = new JSONArray();
            for (int i = 0; i < settingsItems.length(); i++) {
                JSONObject item = settingsItems.optJSONObject(i);
                // Rules are processed only when this per-item object exists, even for the first
                // rule type whose builders do not take it.
                JSONObject itemConfig = item.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                JSONArray rules = item.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Items with a missing or empty rule array add nothing.
                if (rules != null && rules.length() > 0) {
                    int j = 0;
                    while (j < rules.length()) {
                        JSONObject rule = rules.optJSONObject(j);
                        if (rule != null && itemConfig != null) {
                            // The name is compared untrimmed and the type trimmed, so a name with
                            // stray spaces matches no kind and its rule is skipped.
                            String ruleName = rule.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                            String ruleType = rule.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "").trim();
                            // Each rule is dispatched to a builder by its type and name
                            if (ruleType.equals(StringDecoder.decode(new byte[]{82, -122, 82}, new byte[]{}))) {
                                // -1 means no match; the hash test is only a quick pre-check and
                                // equals confirms it, so a name that shares a hash but differs
                                // still stays -1.
                                int ruleKind = -1;
                                int hashCode = ruleName.hashCode();
                                if (hashCode != -1326485984) {
                                    if (hashCode == 108870963 && ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                        ruleKind = 0;
                                    }
                                } else if (ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    ruleKind = 1;
                                }
                                // Kind 0 goes to the basic builder and kind 1 to the report
                                // builder; a null result, from a missing field, drops just that
                                // rule.
                                if (ruleKind == 0) {
                                    JSONObject basicEntry = buildBasicEntry(rule, item);
                                    if (basicEntry != null) {
                                        basicEntries.put(basicEntry);
                                    }
                                } else if (ruleKind == 1) {
                                    JSONObject reportEntry = buildReportEntry(rule, item);
                                    if (reportEntry != null) {
                                        reportEntries.put(reportEntry);
                                    }
                                }
                            } else if (ruleType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                int ruleKind;
                                // Five names map to kinds 0 to 4; as above, each case needs the
                                // hash and then an equals check, and any other name gives -1.
                                switch (ruleName.hashCode()) {
                                    case 1138387213:
                                        ruleKind = ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 1 : -1;
                                        break;
                                    case 1176555482:
                                        ruleKind = ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 4 : -1;
                                        break;
                                    case 1176555534:
                                        ruleKind = ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : -1;
                                        break;
                                    case 1176558822:
                                        ruleKind = ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 3 : -1;
                                        break;
                                    case 1179703863:
                                        ruleKind = ruleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                                        break;
                                    default:
                                        ruleKind = -1;
                                        break;
                                }
                                // Kinds 0 and 1 share the type-one builder and kinds 3 and 4 share
                                // the merged builder, so two different names fill the same array.
                                if (ruleKind == 0 || ruleKind == 1) {
                                    JSONObject typeOneEntry = buildTypeOneEntry(rule, itemConfig, item);
                                    if (typeOneEntry != null) {
                                        typeOneEntries.put(typeOneEntry);
                                    }
                                } else if (ruleKind == 2) {
                                    JSONObject typeTwoEntry = buildTypeTwoEntry(rule, itemConfig, item, sectionString);
                                    if (typeTwoEntry != null) {
                                        typeTwoEntries.put(typeTwoEntry);
                                    }
                                } else if (ruleKind == 3 || ruleKind == 4) {
                                    JSONObject mergedEntry = buildMergedEntry(rule, itemConfig, item);
                                    if (mergedEntry != null) {
                                        mergedEntries.put(mergedEntry);
                                    }
                                }
                            }
                        }
                        // Increments for every rule, including ones skipped for a null rule or a
                        // missing item object, so a bad rule never stalls the loop.
                        j++;
                    }
                }
            }
            // All five arrays are stored even when empty, replacing any values already held under
            // the same keys.
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), typeOneEntries);
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), typeTwoEntries);
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mergedEntries);
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), basicEntries);
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), reportEntries);
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return result;
    }

    /**
     * Adds fields to the object nested in itemConfig, which org.json returns by reference, so
     * itemConfig itself changes; a missing required field throws JSONException and gives null.
     */
    private static JSONObject buildTypeTwoEntry(JSONObject rule, JSONObject itemConfig, JSONObject item, String sectionString) {
        try {
            JSONObject entry = itemConfig.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sectionString);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Stores the rule as its JSON text, while the other builders store the rule object
            // itself.
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule.toString());
            return entry;
        } catch (JSONException e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Reads two required strings before the nested object, so either one missing ends in the catch
     * and gives null; the two item fields use optString and become empty strings when absent.
     */
    private static JSONObject buildTypeOneEntry(JSONObject rule, JSONObject itemConfig, JSONObject item) {
        try {
            String first = itemConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String second = itemConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject entry = itemConfig.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), second);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), first);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // The rule object itself is stored, so later changes to it show through this entry.
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule);
            return entry;
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Like the type-one builder, but the item value read here is required, so an item without it
     * gives no merged entry.
     */
    private static JSONObject buildMergedEntry(JSONObject rule, JSONObject itemConfig, JSONObject item) {
        try {
            String first = itemConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String second = itemConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String itemValue = item.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // This nested object belongs to itemConfig, so the fields put below change itemConfig
            // in place.
            JSONObject entry = itemConfig.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), first);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), itemValue);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), second);
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule);
            return entry;
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Builds a new object, so unlike the builders above it leaves itemConfig untouched; any of its
     * three required strings missing gives null.
     */
    private static JSONObject buildBasicEntry(JSONObject rule, JSONObject item) {
        try {
            JSONObject entry = new JSONObject();
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule);
            return entry;
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Gets the reader again instead of taking it as a parameter, and also reads the full config
     * object, not just the current item.
     */
    private static JSONObject buildReportEntry(JSONObject rule, JSONObject item) {
        try {
            ConfigReader configReader = APConfigManager.getInstance().getConfigReader();
            JSONObject entry = new JSONObject();
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Looks up a second settings item whose identifier comes from the rule, then reads one
            // field from it; any failure in this chain ends in the catch and drops the entry.
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), configReader.findSettingsItem(rule.getString(StringDecoder.decode(new byte[]{}, new byte[]{}))).optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rule);
            // Three nested required reads from the whole config object; if any level is missing,
            // the entire report entry is dropped.
            entry.put(StringDecoder.decode(new byte[]{}, new byte[]{}), configReader.getConfigObject().getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return entry;
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Linear scan that returns the first setting whose field equals key; no match gives null, and
     * so does any Throwable, such as a missing reader or a non-object element.
     */
    private static String lookupValue(String key) {
        try {
            JSONArray settings = APConfigManager.getInstance().getConfigReader().getSettingsItems();
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                if (setting.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "").equals(key)) {
                    return setting.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private JSONObject getConfig() {
        return this.config;
    }

    /**
     * A missing key counts as 1 and so gives true; only exactly 1 gives true, so for example 2 or
     * 0 gives false.
     */
    public final boolean isEnabled() {
        try {
            if (getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike isEnabled, the default is 0, so a missing key gives false.
     */
    public final boolean isFeatureOn() {
        try {
            if (getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The only flag that returns true on exception, so a null config counts as active.
     */
    public final boolean isActive() {
        try {
            return getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) == 1;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A missing key gives true, like isEnabled.
     */
    public final boolean isAutoRefresh() {
        try {
            if (getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when the key is missing or not an array, and also on exception, so callers must
     * check for null.
     */
    public final JSONArray getEntries() {
        try {
            return getConfig().optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            return null;
        }
    }

    /**
     * True only for a present, non-empty array; a missing key, non-array value or exception all
     * give false.
     */
    public final boolean hasEntries() {
        try {
            JSONArray entries = getConfig().optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (entries == null || entries.length() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            return false;
        }
    }

    public final JSONArray getEntryArray() {
        try {
            return getConfig().optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Backs findEntry; null on a missing or non-array value.
     */
    private JSONArray getEntryList() {
        try {
            return getConfig().optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first object element whose string field equals key, or null; non-object elements
     * are skipped, and the per-element try lets the scan go on past a failure.
     */
    public final JSONObject findEntry(String key) {
        JSONArray entryList = getEntryList();
        if (entryList == null) {
            return null;
        }
        for (int i = 0; i < entryList.length(); i++) {
            try {
                JSONObject entry = entryList.optJSONObject(i);
                if (entry != null && entry.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "").equals(key)) {
                    return entry;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Milliseconds as a base value times 1000 plus CoreUtils.getRandom of a second value times
     * 1000; with no entry both values are 1. For example, base 2 and second value 3 give 2000 +
     * getRandom(3000). The products are computed in int, so a value above 2147483 wraps before
     * widening to long.
     */
    private long getShowDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * Same formula as getShowDelay, with its own pair of keys from the entry.
     */
    private long getCloseDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * Same formula as getShowDelay, with its own pair of keys from the entry.
     */
    private long getClickDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * Same formula as getShowDelay, with its own pair of keys from the entry.
     */
    private long getLoadDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * Same formula as getShowDelay, with its own pair of keys from the entry.
     */
    private long getRetryDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * Same formula as getShowDelay, with its own pair of keys from the entry.
     */
    private long getRefreshDelay(String key) {
        JSONObject entry = findEntry(key);
        int base = entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1;
        return (base * 1000) + CoreUtils.getRandom((entry != null ? entry.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1) : 1) * 1000);
    }

    /**
     * A missing or non-numeric value gives 3, and an exception, for example from a null config,
     * also gives 3.
     */
    public final int getMaxCount() {
        try {
            return getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * A missing or non-numeric value gives 5, the same as on exception.
     */
    public final int getLimit() {
        try {
            return getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
        } catch (Exception e) {
            return 5;
        }
    }

    /**
     * getJSONArray throws when the key is missing or not an array, so the three-element fallback
     * array is used in that case.
     */
    public final JSONArray getKeywords() {
        JSONArray keywords;
        try {
            keywords = getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            keywords = new JSONArray();
            keywords.put(StringDecoder.decode(new byte[]{}, new byte[]{}));
            keywords.put(StringDecoder.decode(new byte[]{}, new byte[]{}));
            keywords.put(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Never returns null; a null array becomes an empty one.
        return keywords == null ? new JSONArray() : keywords;
    }

    /**
     * Reads from element 0 only; a missing array, an empty array or a non-object first element all
     * give an empty string.
     */
    private String getFirstKey() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    private String getFirstLabel() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    private String getFirstTag() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts the first element's nested object to a map; any failure in the chain gives null
     * rather than an empty map.
     */
    private Map<String, Object> getFirstParams() {
        try {
            return JsonUtils.toMap(getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Element 0 of the array only; any failure, an empty array included, gives an empty string.
     */
    public final String getPrimaryKey() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    public final String getPrimaryLabel() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    public final String getPrimaryTag() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null on any failure, so callers must check before using the map.
     */
    public final Map<String, Object> getPrimaryParams() {
        try {
            return JsonUtils.toMap(getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same element-0 read as the primary getters, under its own keys.
     */
    public final String getSecondaryKey() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    public final String getSecondaryLabel() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    public final String getSecondaryTag() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null on any failure, like getPrimaryParams.
     */
    public final Map<String, Object> getSecondaryParams() {
        try {
            return JsonUtils.toMap(getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Element 0 only; an empty string on any failure.
     */
    public final String getExtraKey() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    public final String getExtraLabel() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(0).optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts at 5, so an exception leaves 5, and a missing or non-numeric value also gives 5.
     */
    public final int getDefaultLimit() {
        int limit = 5;
        try {
            limit = getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
        } catch (Exception e) {
        }
        return limit;
    }

    /**
     * Same pattern as getDefaultLimit, with a default of 5.
     */
    public final int getDefaultInterval() {
        int interval = 5;
        try {
            interval = getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
        } catch (Exception e) {
        }
        return interval;
    }

    /**
     * optInt without a default gives 0 for a missing key, so unlike isEnabled an absent value
     * means false.
     */
    public final boolean isEnabledStrict() {
        try {
            return getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            return false;
        }
    }

    /**
     * A missing value gives 10, and the exception path logs and also gives 10.
     */
    public final int getTimeout() {
        try {
            return getConfig().optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 10);
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            return 10;
        }
    }

    /**
     * True only when getItemArray returns a non-empty array; its null for a missing or non-array
     * value gives false.
     */
    public final boolean hasItems() {
        try {
            JSONArray itemArray = getItemArray();
            if (itemArray == null || itemArray.length() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            return false;
        }
    }

    /**
     * getJSONArray throws on a missing or non-array value, which becomes null here.
     */
    public final JSONArray getItemArray() {
        try {
            return getConfig().getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * optString without a default gives an empty string for a missing key; null comes only from an
     * exception, such as a null config.
     */
    public final String getUrl() {
        try {
            return getConfig().optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null on any Throwable; the callers below then throw on the null and fall to their own
     * defaults.
     */
    private JSONObject getNestedObject() {
        try {
            return getConfig().getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * getString throws on a missing key, which becomes null here.
     */
    public final String getValueString() {
        try {
            return getConfig().getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The value is turned into text and parsed, so both 1 and "1" give true; "1.0", a missing key
     * or a missing nested object give false.
     */
    public final boolean isEnabledByMap() {
        try {
            if (Integer.parseInt(getNestedObject().get(StringDecoder.decode(new byte[]{}, new byte[]{})).toString()) == 1) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Parsed the same way as isEnabledByMap; any failure, non-integer text included, gives 5.
     */
    public final int getIntFromMap() {
        try {
            return Integer.parseInt(getNestedObject().get(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
        } catch (Throwable e) {
            return 5;
        }
    }

    /**
     * Same parsing; any failure gives 1000.
     */
    public final int getIntValue() {
        try {
            return Integer.parseInt(getNestedObject().get(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
        } catch (Throwable e) {
            return 1000;
        }
    }
}
