// Stand-in for the uni-app host's JS callback (not served by any registry): plain, called members only.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
