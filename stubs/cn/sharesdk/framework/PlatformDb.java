// Stand-in for ShareSDK's PlatformDb: the stored sign-in of a platform; nobody is ever signed in here.
package cn.sharesdk.framework;

public class PlatformDb {
    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }
}
