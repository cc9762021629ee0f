// Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize): hook class for customizing its web
// authorization page. This stand-in never opens that page (no platform can authorize here), so the hooks are
// never called and the page parts are null.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return null;
    }

    public TitleLayout getTitleLayout() {
        return null;
    }

    public WebView getWebBody() {
        return null;
    }
}
