// Stand-in for Baidu map's BaiduMap (com.baidu.mapapi.map): the map of a MapView. It keeps the overlays, status,
// my-location settings and listeners it is given. Markers and the info window appear as child views of the
// MapView; a click on a marker's icon calls the marker listener, a click on the MapView calls the map listener
// with the map centre, and animateMapStatus moves the centre, then calls the status listener (posted to the main
// thread, as after an animation) with start, change and finish.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus status = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapListener;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    BaiduMap(MapView view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapListener != null) {
                    mapListener.onMapClick(status.target);
                }
            }
        });
    }

    /** Markers are the only overlays the app adds; the result is the Marker. */
    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position, markerOptions.extraInfo);
        ImageView icon = new ImageView(view.getContext());
        if (markerOptions.icon != null) {
            icon.setImageResource(markerOptions.icon.resId);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerListener != null) {
                    markerListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(icon);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        infoWindow = null;
        view.removeAllViews();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        final MapStatus newStatus = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(newStatus);
                    statusListener.onMapStatusChange(newStatus);
                    statusListener.onMapStatusChangeFinish(newStatus);
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
