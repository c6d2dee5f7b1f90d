// Stand-in for the Tencent QQ open SDK (not served): a plain stand-in; the permission flag needs nothing here.
package com.tencent.tauth;

public class Tencent {
    private Tencent() {
    }

    public static void setIsPermissionGranted(boolean granted) {
    }
}
