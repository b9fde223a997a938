/*
 * Expands macros in a list of ad tracking URLs for one named event. applyMacros copies each URL,
 * puts the duration into one macro, then picks one of eight macro sets by comparing the event name
 * with fixed decoded strings and fills that set with constants, clickTp or the duration. Several
 * sets switch values on AdToggle.enabled, and one event name clears that flag after every URL is
 * built, so later calls sharing the same AdToggle read false.
 */
package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MacroReplacer {

    /**
     * Returns a new list with one expanded URL per input, in the same order, and leaves ts
     * unchanged; a null ts or dmacro throws, and ad is dereferenced only by the branches that read
     * enabled and by the final check.
     */
    private static List<String> applyMacros(List<String> ts, String dmacro, AdToggle ad, boolean wv, int duration) {

        // clickTp is 1 when wv is true, otherwise 2; every case uses it for its last replacement.
        int clickTp = wv ? 1 : 2;
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < ts.size(); i++) {
            String url = ts.get(i);
            // replaceAll treats each decoded macro as a regular expression, and the replacement
            // values here are digits with an optional minus sign, so they are inserted literally;
            // each call in a chain works on the previous call's output.
            url = url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    String.valueOf(duration));
            // Each event type fills the URL macros with its own values
            int macroType;
            // dmacro does not change inside the loop, so every URL gets the same macroType; a name
            // matching none of the eight gives -1.
            if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 0;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 1;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 2;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 3;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 4;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 5;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 6;
            } else if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                macroType = 7;
            } else {
                macroType = -1;
            }
            // Worked case 2 with wv false and duration 15: the duration macro becomes 15, the next
            // two macros -999, the next two 0, and the last one 2.
            switch (macroType) {
                case 0: {
                    url = url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                case 1: {
                    String partial = url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999");
                    // The third macro gets 1 while ad.enabled is false and 0 while it is true; the
                    // first two and last two values are fixed.
                    url = (!ad.enabled
                            ? partial.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            : partial.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0"))
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                case 2: {
                    url = url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    // Cases 3 to 5 share one mapping: with the toggle off the first two macros
                    // become 0 and 1, with it on -999 and 0; the next three get -999, 0 and
                    // clickTp.
                    url = (!ad.enabled
                            ? url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            : url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0"))
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                case 6: {
                    url = url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                case 7: {
                    // Same toggle-dependent pair as cases 3 to 5, followed by a macro filled with
                    // the duration, one with 1, and clickTp.
                    url = (!ad.enabled
                            ? url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            : url.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "-999")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "0"))
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(duration))
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "1")
                            .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.valueOf(clickTp));
                    break;
                }
                // Unmatched event names leave every macro except the duration one untouched.
                default:
                    break;
            }
            urls.add(url);
        }
        // Runs once, after all URLs are built, so every URL in this call saw the toggle's earlier
        // value; it also runs when ts is empty.
        if (dmacro.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ad.enabled = false;
        }
        return urls;
    }

}
