/*
 * Registers a script-callable performClick that only writes a debug log line.
 */
package com.telvaren.app.extend.module;

import android.util.Log;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class RenderModule extends WXModule {
    @WXModuleAnno
    public void performClick() {
        Log.d("Render" , "Render");

    }
}
