// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): a WeChat mini program to share,
// shared as a web link (its fallback page); the program's path and user name aren't kept.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
