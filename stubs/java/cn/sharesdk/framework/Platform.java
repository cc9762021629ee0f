// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): a sign-in/sharing target served by another
// app. That app is not installed on this device, so showUser and share always end in the listener's onError
// (posted to the main thread) with the platform's "client missing" exception; nobody is ever signed in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    public abstract String getName();

    /** The error a missing client app gives; the WeChat platforms override it with their own exception. */
    protected Throwable clientMissing() {
        return new IllegalStateException(getName() + " client is not installed on this device");
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The sign-in way does not matter: there is no client either way. */
    public void SSOSetting(boolean disabled) {
    }

    /** Empty: no account was ever authorized. */
    public PlatformDb getDb() {
        return new PlatformDb(getName());
    }

    /** Nothing to remove: no account was ever authorized. */
    public void removeAccount() {
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(final int action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, clientMissing());
                }
            }
        });
    }

    /** What to share. Nothing is sent anywhere, so the values are not kept. */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
