// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): a WeChat mini program to share,
// a web link (its fallback page) with the program's path and user name.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
