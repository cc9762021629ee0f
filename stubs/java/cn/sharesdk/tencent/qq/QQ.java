// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): QQ is not installed, so its actions fail
// with the "client is not installed" error of Platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
