// Stand-in for weex's JS callback (part of the uni-app host, not served by any registry): plain, called members only.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
