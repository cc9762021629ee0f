// Stand-in for Baidu map's BitmapDescriptorFactory (com.baidu.mapapi.map): makes icons from drawable resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
