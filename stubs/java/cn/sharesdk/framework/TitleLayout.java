// Stand-in for ShareSDK's TitleLayout (cn.sharesdk.framework): the title bar of its authorization page, a plain row.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {
    public TitleLayout(Context context) {
        super(context);
    }
}
