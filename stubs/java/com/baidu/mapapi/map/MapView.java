// Stand-in for Baidu map's MapView (com.baidu.mapapi.map): the map renderer, here a plain FrameLayout without
// tiles. Its BaiduMap shows each marker as an icon child view and the info window's view as a child; clicking
// a marker icon or the map itself reaches the map's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.location.NearestArea;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NearestArea.remember(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
