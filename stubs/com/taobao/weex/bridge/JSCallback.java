// Stand-in for the Weex engine's callback into a page's JavaScript (the engine is not served).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
