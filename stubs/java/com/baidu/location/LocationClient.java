// Stand-in for the Baidu location client (com.baidu.location.LocationClient): the device's position. Each start()
// reports one fix, posted to the main thread, taken from the Java system property exb.location ("lat,lon"), with
// province, city, district and address from the nearest district in the app's assets/AllArea.txt when the option
// asks for an address. With the property unset or unreadable the position is unknown and no fix is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        NearestArea.remember(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    report();
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private void report() {
        String setting = System.getProperty("exb.location");
        if (setting == null) {
            return;
        }
        BDLocation location;
        try {
            String[] parts = setting.split(",");
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            location = new BDLocation(lat, lon, option.isNeedAddress ? NearestArea.find(lat, lon) : null);
        } catch (Throwable e) {
            Log.e(TAG, "exb.location=" + setting, e);
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
