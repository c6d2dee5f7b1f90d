// Stand-in for the BindingX Weex plug-in (not served): a renderer plug-in, and the Weex stand-in renders
// no JavaScript, so there is nothing for it to register.
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    private BindingX() {
    }

    public static void register() {
    }
}
