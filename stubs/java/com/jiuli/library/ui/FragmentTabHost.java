// Stand-in for the com.jiuli.library tab host (the library is served by no registry):
// the support library's FragmentTabHost does the work (setup, newTabSpec, addTab, getTabWidget, setCurrentTab).
package com.jiuli.library.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
