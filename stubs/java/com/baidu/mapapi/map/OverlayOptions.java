// Stand-in for Baidu map's OverlayOptions (com.baidu.mapapi.map): what to add to a map; MarkerOptions is the only kind.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
