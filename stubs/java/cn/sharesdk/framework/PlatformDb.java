// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account of a platform. No sign-in ever
// succeeds here, so it holds only the platform name; every account value is empty (null or 0).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String get(String key) {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public long getExpiresTime() {
        return 0;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public int getPlatformVersion() {
        return 0;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
