// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import com.apd.sdk.c2s.vg.show.error.VgException;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdViewed(String placementId);

    void onAdClick(String placementId);

    /** A full-screen ad closes: whether it was watched to its end, and whether it was clicked. */
    void onAdEnd(String placementId, boolean completed, boolean clicked);

    /** A banner closes. */
    void onAdEnd(String placementId);

    void onError(String placementId, VgException e);
}
