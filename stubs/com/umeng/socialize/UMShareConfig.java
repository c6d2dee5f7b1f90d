// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the share settings; nothing here
// reads them, so the setter stores nothing.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
