// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import com.apd.sdk.c2s.vg.show.error.VgException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VgException e);
}
