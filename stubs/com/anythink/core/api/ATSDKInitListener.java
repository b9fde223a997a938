// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String errorMsg);
}
