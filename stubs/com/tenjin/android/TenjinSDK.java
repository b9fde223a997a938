// Stand-in for Tenjin's attribution SDK (not served by any registry): plain, it records what it is told.
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TenjinSDK {
    private static TenjinSDK instance;

    public final String apiKey;
    public volatile boolean connected;
    /** Each event as told: its name, or "name=value". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The one instance, made with the first API key given. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void connect() {
        connected = true;
    }

    public void eventWithName(String name) {
        events.add(name);
    }

    public void eventWithNameAndValue(String name, int value) {
        events.add(name + "=" + value);
    }
}
