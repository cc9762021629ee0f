// Not part of the Baidu SDK: shared lookup of the location and geocoder stand-ins (com.baidu.location,
// com.baidu.mapapi.search.geocode). It names a point by the nearest district listed in the app's assets/AllArea.txt
// (provinces, their cities and the cities' districts under "chrildrenList", each with "name", "lat", "lng").
package com.baidu.location;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class NearestArea {
    private static final String TAG = "NearestArea";
    private static Context appContext;
    private static JSONArray provinces;

    private NearestArea() {
    }

    /** Keeps the app's context, whose assets hold AllArea.txt (the geocoder is made without one). */
    public static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** {province, city, district} of the district nearest (lat, lon); null when AllArea.txt cannot be read. */
    public static String[] find(double lat, double lon) {
        try {
            if (provinces == null) {
                InputStream in = appContext.getAssets().open("AllArea.txt");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                provinces = new JSONArray(out.toString("UTF-8"));
            }
            String[] nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            double lonScale = Math.cos(Math.toRadians(lat));
            for (int p = 0; p < provinces.length(); p++) {
                JSONObject province = provinces.getJSONObject(p);
                JSONArray cities = children(province);
                for (int c = 0; c < cities.length(); c++) {
                    JSONArray districts = children(cities.getJSONObject(c));
                    for (int d = 0; d < districts.length(); d++) {
                        JSONObject district = districts.getJSONObject(d);
                        double dLat = lat - district.getDouble("lat");
                        double dLon = (lon - district.getDouble("lng")) * lonScale;
                        double distance = dLat * dLat + dLon * dLon;
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearest = new String[]{province.getString("name"),
                                    cities.getJSONObject(c).getString("name"), district.getString("name")};
                        }
                    }
                }
            }
            return nearest;
        } catch (Throwable e) {
            Log.e(TAG, "AllArea.txt", e);
            return null;
        }
    }

    /** "province city district" run together, the city left out where it repeats the province (北京市东城区). */
    public static String address(String[] area) {
        return area[0] + (area[1].equals(area[0]) ? "" : area[1]) + area[2];
    }

    private static JSONArray children(JSONObject area) {
        JSONArray list = area.optJSONArray("chrildrenList");
        return list != null ? list : new JSONArray();
    }
}
