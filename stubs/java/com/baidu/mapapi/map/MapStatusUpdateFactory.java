// Stand-in for Baidu map's MapStatusUpdateFactory (com.baidu.mapapi.map): makes status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
