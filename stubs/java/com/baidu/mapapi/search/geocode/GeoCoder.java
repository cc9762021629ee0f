// Stand-in for Baidu's geocoding search (com.baidu.mapapi.search.geocode.GeoCoder). reverseGeoCode answers (posted
// to the main thread) with the address of the district nearest the point in the app's assets/AllArea.txt, read
// through the context a LocationClient or MapView was made with; the address is null when there is none.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.NearestArea;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        String[] area = point == null ? null : NearestArea.find(point.latitude, point.longitude);
        String address = area == null ? null : NearestArea.address(area);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
