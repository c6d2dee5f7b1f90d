// Stand-in for the Weex engine's nested page container (the engine is not served).
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
