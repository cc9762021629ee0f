// Stand-in for Baidu map's MapPoi (com.baidu.mapapi.map): a named place on the map; this map shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
