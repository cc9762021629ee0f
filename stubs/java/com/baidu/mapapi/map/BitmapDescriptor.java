// Stand-in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map): an icon, here the drawable resource it names.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
