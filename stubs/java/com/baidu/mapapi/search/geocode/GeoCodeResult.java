// Stand-in for Baidu's GeoCodeResult (com.baidu.mapapi.search.geocode): the answer to a forward geocoding search,
// which the app never starts.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
