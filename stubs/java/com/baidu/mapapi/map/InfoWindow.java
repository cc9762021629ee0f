// Stand-in for Baidu map's InfoWindow (com.baidu.mapapi.map): a view shown over a point of the map; BaiduMap shows
// the view as a child of its MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    private final LatLng position;
    private final int yOffset;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
