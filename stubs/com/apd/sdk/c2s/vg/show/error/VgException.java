// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show.error;

public class VgException extends Exception {
    public VgException(String message) {
        super(message);
    }
}
